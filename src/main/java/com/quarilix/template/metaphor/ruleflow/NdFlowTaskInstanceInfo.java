package com.quarilix.template.metaphor.ruleflow;

public class NdFlowTaskInstanceInfo extends NdFlowEntityInstanceInfo implements NdMetaphorFlowTask {

    private String path;

    public String getPath() {
        return path;
    }

    @Override
    public NdMetaphorFlow getParentFlow() {
        // TODO implement getParentFlow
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
}
