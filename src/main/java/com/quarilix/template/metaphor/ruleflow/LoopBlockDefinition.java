package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.repository.objects.flow.NdPromFlowLoopContent;

public class LoopBlockDefinition implements NdMetaphorFlowLoop {

    private String content;

    public String getContent() {
        return content;
    }

    public LoopBlockDefinition(NdPromFlowLoopContent a0) {
        // TODO-ARGS src/main/java/com/quarilix/devtools/flow/NdDevLoopBlockResource.java:89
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
    public NdMetaphorFlow getFlow() {
        // TODO implement getFlow
        return null;
    }
}
