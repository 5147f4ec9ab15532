package com.quarilix.ide;

import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.ide.integration.NdIdeIntegrationContext;

/**
 * A message that a session stopped at a breakpoint (or passed a trace point) of an item.
 */
public class NdIdeBreakpointMessage extends NdIdeMessage {
    private final Object resource;
    private final NdSourcePosition position;
    private final boolean isBreak;

    public NdIdeBreakpointMessage(NdIdeIntegrationContext context, String text, Object resource,
            NdSourcePosition position, boolean isBreak) {
        super(context, text, null, null);
        this.resource = resource;
        this.position = position;
        this.isBreak = isBreak;
    }

    public Object getResource() {
        return resource;
    }

    public NdSourcePosition getPosition() {
        return position;
    }

    /** True when the session stopped; false for a trace point it passed. */
    public boolean isBreak() {
        return isBreak;
    }
}
