// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

public class NdRuleAgentDebugSessionNotAvailableException extends Exception {

    public NdRuleAgentDebugSessionNotAvailableException() {
    }

    public NdRuleAgentDebugSessionNotAvailableException(String message) {
        super(message);
    }

    public NdRuleAgentDebugSessionNotAvailableException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdRuleAgentDebugSessionNotAvailableException(Throwable cause) {
        super(cause);
    }
}
