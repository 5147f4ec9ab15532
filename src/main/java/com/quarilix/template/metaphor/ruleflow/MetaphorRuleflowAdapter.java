package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.repository.objects.flow.NdPromFlowRuleflowContent;

public class MetaphorRuleflowAdapter implements NdMetaphorRuleflow {

    public MetaphorRuleflowAdapter(NdPromFlowRuleflowContent a0) {
        // TODO-ARGS src/main/java/com/quarilix/devtools/flow/NdDevRuleflowBlockResource.java:61
    }

    @Override
    public NdMetaphorFlow getFlow() {
        // TODO implement getFlow
        return null;
    }

    @Override
    public String getName() {
        // TODO implement getName
        return null;
    }
}
