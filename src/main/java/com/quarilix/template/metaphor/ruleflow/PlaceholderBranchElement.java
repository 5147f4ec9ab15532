package com.quarilix.template.metaphor.ruleflow;

public class PlaceholderBranchElement implements NdMetaphorFlowGenericDecisionBranch {

    private Object branch;
    private Object reference;

    public Object getBranch() {
        return branch;
    }

    public Object getReference() {
        return reference;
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
}
