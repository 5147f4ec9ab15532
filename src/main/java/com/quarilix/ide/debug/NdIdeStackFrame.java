package com.quarilix.ide.debug;

/**
 * A frame of a stopped session.
 */
public interface NdIdeStackFrame {
}
