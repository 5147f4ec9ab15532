package com.quarilix.ide.debug;

/**
 * A variable shown in the debugger.
 */
public interface NdIdeVariable {
}
