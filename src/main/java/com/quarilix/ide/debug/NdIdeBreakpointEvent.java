package com.quarilix.ide.debug;

/**
 * An event a breakpoint stops on.
 */
public interface NdIdeBreakpointEvent {
}
