package com.quarilix.template.metaphor.ruleflow;

public class NdFlowDecisionBranchInfo extends NdFlowNodeInfo implements NdMetaphorFlowDecisionBranch {

    @Override
    public NdMetaphorFlow getParentFlow() {
        // TODO implement getParentFlow
        return null;
    }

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

    private Object diffType;

    public Object getDiffType() {
        return diffType;
    }
}
