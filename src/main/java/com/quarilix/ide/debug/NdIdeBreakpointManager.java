package com.quarilix.ide.debug;

/**
 * Keeps the breakpoints: the host restores those it saved and removes those the user deletes,
 * and is told of changes through its callback.
 */
public interface NdIdeBreakpointManager {
    public NdIdeBreakpointActionsCallback getBreakpointActionsCallback();

    public void setBreakpointActionsCallback(NdIdeBreakpointActionsCallback callback);

    /** Sets the breakpoint again in the builder; returns it as the builder now holds it. */
    public NdIdeBreakpoint restoreBreakpoint(NdIdeBreakpoint breakpoint);

    public void removeBreakpoint(NdIdeBreakpoint breakpoint);

    public boolean isSkipAllBreakpointsEnabled();

    public void setSkipAllBreakpointsEnabled(boolean skipAll);
}
