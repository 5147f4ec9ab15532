package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranchContent;

public class DecisionBranchDefinition implements NdMetaphorFlowDecisionBranch {

    private NdPromFlowDecisionBranchContent branchContent;

    public NdPromFlowDecisionBranchContent getBranchContent() {
        return branchContent;
    }

    public DecisionBranchDefinition(NdPromFlowDecisionBranchContent a0) {
        // TODO-ARGS src/main/java/com/quarilix/devtools/flow/NdDevDecisionBranchResource.java:68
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

    private Object content;
    private Object branchName;

    public Object getContent() {
        return content;
    }

    public Object getBranchName() {
        return branchName;
    }
}
