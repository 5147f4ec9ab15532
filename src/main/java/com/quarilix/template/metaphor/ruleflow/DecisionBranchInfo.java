package com.quarilix.template.metaphor.ruleflow;

public class DecisionBranchInfo implements NdMetaphorFlowDecisionBranch {

    @Override
    public NdMetaphorFlow getFlow() {
        // TODO implement getFlow
        return null;
    }

    @Override
    public String getTest() {
        // TODO implement getTest
        return null;
    }

    @Override
    public NdMetaphorFlowDecision getContainingFlowDecision() {
        // TODO implement getContainingFlowDecision
        return null;
    }

    private Object content;

    public Object getContent() {
        return content;
    }
}
