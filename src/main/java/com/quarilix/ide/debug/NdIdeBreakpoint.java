package com.quarilix.ide.debug;

/**
 * A breakpoint as the host sees it.
 */
public interface NdIdeBreakpoint {
}
