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

    private static final String[] EVENT_NAMES = {
        "ruleflow started", "ruleflow finished", "block entered", "block left", "ruleflow waiting",
        "ruleflow resumed", "decision taken", "loop iterated", "task started", "task finished",
        "subflow started", "subflow finished",
    };

    /** The name of a ruleflow event code (25 to 36), or null for another code. */
    public static String eventString(int code) {
        int i = code - 25;
        return i >= 0 && i < EVENT_NAMES.length ? EVENT_NAMES[i] : null;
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
