package com.quarilix.template.metaphor.ruleflow;

public class NdFlowEventsetInstanceInfo extends NdFlowEntityInstanceInfo implements NdMetaphorFlowEventset {

    @Override
    public NdMetaphorFlow getParentFlow() {
        // TODO implement getParentFlow
        return null;
    }

    @Override
    public String[] getEventObjects() {
        // TODO implement getEventObjects
        return null;
    }
}
