package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionContent;

public class DecisionBlockDefinition implements NdMetaphorFlowDecision {

    private NdPromFlowDecisionContent content;

    public NdPromFlowDecisionContent getContent() {
        return content;
    }

    public DecisionBlockDefinition(NdPromFlowDecisionContent a0) {
        // TODO-ARGS src/main/java/com/quarilix/devtools/flow/NdDevDecisionBlockResource.java:48
    }

    @Override
    public NdMetaphorFlow getParentFlow() {
        // TODO implement getParentFlow
        return null;
    }

    @Override
    public String getName() {
        // TODO implement getName
        return null;
    }

    @Override
    public NdMetaphorFlowGenericDecisionBranch[] getDecisionBranches() {
        // TODO implement getDecisionBranches
        return null;
    }
}
