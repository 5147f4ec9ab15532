package com.quarilix.template.metaphor.ruleflow;

public class NdFlowEntityInfo extends NdFlowNodeInfo implements NdMetaphorFlowEntity {

    @Override
    public String getName() {
        // TODO implement getName
        return null;
    }

    @Override
    public NdMetaphorFlow getParentFlow() {
        // TODO implement getParentFlow
        return null;
    }

    private Object diffType;

    public Object getDiffType() {
        return diffType;
    }
}
