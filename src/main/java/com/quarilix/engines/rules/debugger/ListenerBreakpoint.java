package com.quarilix.engines.rules.debugger;


/**
 * A breakpoint that hands every event to its owner, whatever the target.
 */
public class ListenerBreakpoint extends NdBreakpoint {
    public ListenerBreakpoint(Object owner) {
        super(owner);
        setEventSelected(DEFAULT_DEFINITION, true);
    }
}
