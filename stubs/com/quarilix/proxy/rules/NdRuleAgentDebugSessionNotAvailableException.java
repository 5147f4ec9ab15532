// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

/** No debug session could be opened for an agent. */
public class NdRuleAgentDebugSessionNotAvailableException extends Exception {

    private final NdRemoteRuleAgentInfo agentInfo;

    public NdRuleAgentDebugSessionNotAvailableException(NdRemoteRuleAgentInfo agentInfo, String message) {
        super(message);
        this.agentInfo = agentInfo;
    }

    public NdRemoteRuleAgentInfo getAgentInfo() {
        return agentInfo;
    }
}
