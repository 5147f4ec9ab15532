package com.quarilix.ide.debug;

/**
 * A breakpoint on a line.
 */
public interface NdIdeLineBreakpoint extends NdIdeBreakpoint {
}
