// Stand-in for the remote rule agent and RPC layer (not rebuilt here): a plain replacement that lets the builder's code run.
package com.quarilix.proxy.rules;

import com.quarilix.engines.rules.NdRule;
import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.engines.rules.RuleEngineEvent;

/** A rule event of the engine: the rule, its place and the bindings it was met with. */
public class NdRemoteRuleEvent extends RuleEngineEvent {
    private String bindingsString;
    private int eventType;
    private NdRule rule;
    private NdSourcePosition sourcePosition;

    public NdRemoteRuleEvent() {
    }

    public NdRemoteRuleEvent(String bindingsString, int eventType, NdRule rule, NdSourcePosition sourcePosition) {
        this.bindingsString = bindingsString;
        this.eventType = eventType;
        this.rule = rule;
        this.sourcePosition = sourcePosition;
    }

    public String getBindingsString() {
        return bindingsString;
    }

    public int getEventType() {
        return eventType;
    }

    public int getEventCode() {
        return eventType;
    }

    public NdRule getRule() {
        return rule;
    }

    public NdSourcePosition getSourcePosition() {
        return sourcePosition;
    }
}
