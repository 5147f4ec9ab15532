package com.quarilix.ide.debug;

/**
 * A value shown in the debugger.
 */
public interface NdIdeValue {
}
