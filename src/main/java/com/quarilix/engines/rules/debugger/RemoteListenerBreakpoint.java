package com.quarilix.engines.rules.debugger;


/**
 * A listener breakpoint set from a remote debugging session.
 */
public class RemoteListenerBreakpoint extends NdBreakpoint {
    public RemoteListenerBreakpoint(Object owner) {
        super(owner);
        setEventSelected(DEFAULT_DEFINITION, true);
    }
}
