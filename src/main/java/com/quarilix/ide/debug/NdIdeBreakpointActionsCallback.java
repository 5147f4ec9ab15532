package com.quarilix.ide.debug;

/**
 * Supplied by the host: told of breakpoint changes.
 */
public interface NdIdeBreakpointActionsCallback {
}
