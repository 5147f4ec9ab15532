package com.quarilix.ide;

/**
 * A message that a breakpoint was hit.
 */
public class NdIdeBreakpointMessage extends NdIdeMessage {
}
