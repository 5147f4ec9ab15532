// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.engines.rules.NdFunctionalItem;

public class NdRemoteFunctionalItemEvent {
    private int eventType;
    private NdFunctionalItem functionalItem;
    private Object[] parameterValues;
    private String resultValue;

    public NdRemoteFunctionalItemEvent() {
    }

    public NdRemoteFunctionalItemEvent(int eventType, NdFunctionalItem functionalItem, Object[] parameterValues, String resultValue) {
        this.eventType = eventType;
        this.functionalItem = functionalItem;
        this.parameterValues = parameterValues;
        this.resultValue = resultValue;
    }

    public int getEventType() {
        return eventType;
    }

    public NdFunctionalItem getFunctionalItem() {
        return functionalItem;
    }

    public Object[] getParameterValues() {
        return parameterValues;
    }

    public String getResultValue() {
        return resultValue;
    }
}
