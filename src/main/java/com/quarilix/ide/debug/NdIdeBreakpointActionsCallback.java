package com.quarilix.ide.debug;

/**
 * Supplied by the host: told when breakpoints are added or removed, or all must be shown again.
 */
public interface NdIdeBreakpointActionsCallback {
    public void breakpointAdded(NdIdeBreakpoint breakpoint);

    public void breakpointRemoved(NdIdeBreakpoint breakpoint);

    public void refreshAllBreakpoints();
}
