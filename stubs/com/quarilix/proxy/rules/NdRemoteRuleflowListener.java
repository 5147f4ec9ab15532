// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

/** Hears of the RuleflowEvent events an agent's session sends. */
public interface NdRemoteRuleflowListener extends java.util.EventListener {

    void ruleflowEvent(NdRemoteRuleflowEvent event);
}
