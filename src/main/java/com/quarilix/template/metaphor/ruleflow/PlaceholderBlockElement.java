package com.quarilix.template.metaphor.ruleflow;

public class PlaceholderBlockElement implements NdMetaphorFlowEntity {

    private Object block;
    private Object reference;

    public Object getBlock() {
        return block;
    }

    public Object getReference() {
        return reference;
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
}
