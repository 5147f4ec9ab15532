// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

public class NdRemoteUserDefinedEvent {
    private String eventType;
    private String message;
    private Object userData;

    public NdRemoteUserDefinedEvent() {
    }

    public NdRemoteUserDefinedEvent(String eventType, String message, Object userData) {
        this.eventType = eventType;
        this.message = message;
        this.userData = userData;
    }

    public String getEventType() {
        return eventType;
    }

    public String getMessage() {
        return message;
    }

    public Object getUserData() {
        return userData;
    }
}
