// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.engines.rules.NdProperty;
import com.quarilix.engines.rules.NdSourcePosition;

/**
 * Carries a property event's values as passed in; the no-argument constructor leaves each
 * reference null and the event type zero.
 */
public class NdRemotePropertyEvent {
    private int eventType;
    private NdSourcePosition expressionSourcePosition;
    private String objectName;
    private NdRemoteAdvisorObjectValue objectValue;
    private NdProperty property;
    private String value;

    public NdRemotePropertyEvent() {
    }

    public NdRemotePropertyEvent(int eventType, NdSourcePosition expressionSourcePosition, String objectName, NdRemoteAdvisorObjectValue objectValue, NdProperty property, String value) {
        this.eventType = eventType;
        this.expressionSourcePosition = expressionSourcePosition;
        this.objectName = objectName;
        this.objectValue = objectValue;
        this.property = property;
        this.value = value;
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

    public NdProperty getProperty() {
        return property;
    }

    public String getValue() {
        return value;
    }
}
