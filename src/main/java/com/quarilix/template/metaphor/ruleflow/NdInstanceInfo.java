package com.quarilix.template.metaphor.ruleflow;

public abstract class NdInstanceInfo extends NdFlowNodeInfo {

    private Object path;

    public Object getPath() {
        return path;
    }
}
