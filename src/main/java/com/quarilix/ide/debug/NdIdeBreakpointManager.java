package com.quarilix.ide.debug;

/**
 * Keeps the breakpoints.
 */
public interface NdIdeBreakpointManager {
}
