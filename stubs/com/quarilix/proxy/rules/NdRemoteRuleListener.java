// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

/** Hears of the RuleEvent events an agent's session sends. */
public interface NdRemoteRuleListener extends java.util.EventListener {

    void ruleEvent(NdRemoteRuleEvent event);
}
