package com.quarilix.engines.flow;

public class RuleListHolder extends com.quarilix.engines.flow.RuleflowNode {
    public com.quarilix.engines.flow.DecisionNode2[] getDecisionNodes() {
        return null;
    }

    public com.quarilix.engines.flow.DecisionNode2[] getDecisions() {
        return null;
    }

    public com.quarilix.engines.flow.DecisionNode2[] getRules() {
        return null;
    }
}
