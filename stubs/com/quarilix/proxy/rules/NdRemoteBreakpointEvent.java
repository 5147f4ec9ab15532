// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

/** A breakpoint was reached; the source is the event (rule, property, statement...) that reached it. */
public class NdRemoteBreakpointEvent {

    private final Object source;

    public NdRemoteBreakpointEvent(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
