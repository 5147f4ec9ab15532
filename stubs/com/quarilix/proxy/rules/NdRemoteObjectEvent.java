// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.engines.rules.NdSourcePosition;

public class NdRemoteObjectEvent {
    private int eventType;
    private NdSourcePosition expressionSourcePosition;
    private String objectName;
    private NdRemoteAdvisorObjectValue objectValue;

    public NdRemoteObjectEvent() {
    }

    public NdRemoteObjectEvent(int eventType, NdSourcePosition expressionSourcePosition, String objectName, NdRemoteAdvisorObjectValue objectValue) {
        this.eventType = eventType;
        this.expressionSourcePosition = expressionSourcePosition;
        this.objectName = objectName;
        this.objectValue = objectValue;
    }

    public int getEventType() {
        return eventType;
    }

    public NdSourcePosition getExpressionSourcePosition() {
        return expressionSourcePosition;
    }

    public String getObjectName() {
        return objectName;
    }

    public NdRemoteAdvisorObjectValue getObjectValue() {
        return objectValue;
    }
}
