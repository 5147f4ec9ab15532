// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

public class NdRemoteRuleflowEvent {
    private NdFlowExecutorDevProxy flowExecutor;
    private String message;
    private int reason;

    public NdRemoteRuleflowEvent() {
    }

    public NdRemoteRuleflowEvent(NdFlowExecutorDevProxy flowExecutor, String message, int reason) {
        this.flowExecutor = flowExecutor;
        this.message = message;
        this.reason = reason;
    }

    public static String eventString(int arg0) {
        return null;
    }

    public NdFlowExecutorDevProxy getFlowExecutor() {
        return flowExecutor;
    }

    public String getMessage() {
        return message;
    }

    public int getReason() {
        return reason;
    }
}
