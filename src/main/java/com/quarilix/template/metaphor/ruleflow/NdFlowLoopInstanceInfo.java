package com.quarilix.template.metaphor.ruleflow;

public class NdFlowLoopInstanceInfo extends NdFlowEntityInstanceInfo implements NdMetaphorFlowLoop {

    private Object templateDescriptor;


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
}
