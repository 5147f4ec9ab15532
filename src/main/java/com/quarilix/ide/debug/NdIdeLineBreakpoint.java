package com.quarilix.ide.debug;

/**
 * A breakpoint on a line of a text.
 */
public interface NdIdeLineBreakpoint extends NdIdeBreakpoint {
    public int getLineNumber();
}
