package com.quarilix.template.metaphor.ruleflow;

public class FunctionReferenceElement implements NdMetaphorFlowTask {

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
    public int getImplementationType() {
        // TODO implement getImplementationType
        return 0;
    }

    @Override
    public String getImplementation() {
        // TODO implement getImplementation
        return null;
    }

    private Object reference;

    public Object getReference() {
        return reference;
    }
}
