package com.quarilix.template.metaphor.ruleflow;

public class NdFlowDecisionInstanceInfo extends NdFlowEntityInstanceInfo implements NdMetaphorFlowDecision {

    @Override
    public NdMetaphorFlow getParentFlow() {
        // TODO implement getParentFlow
        return null;
    }

    @Override
    public NdMetaphorFlowGenericDecisionBranch[] getDecisionBranches() {
        // TODO implement getDecisionBranches
        return null;
    }
}
