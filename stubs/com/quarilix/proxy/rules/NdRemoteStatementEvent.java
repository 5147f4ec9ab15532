// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.engines.rules.NdSourcePosition;

public class NdRemoteStatementEvent {
    private int eventType;
    private String parseString;
    private NdSourcePosition sourcePosition;

    public NdRemoteStatementEvent() {
    }

    public NdRemoteStatementEvent(int eventType, String parseString, NdSourcePosition sourcePosition) {
        this.eventType = eventType;
        this.parseString = parseString;
        this.sourcePosition = sourcePosition;
    }

    public int getEventType() {
        return eventType;
    }

    public String getParseString() {
        return parseString;
    }

    public NdSourcePosition getSourcePosition() {
        return sourcePosition;
    }
}
