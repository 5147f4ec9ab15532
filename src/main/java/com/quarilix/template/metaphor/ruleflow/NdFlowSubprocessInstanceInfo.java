package com.quarilix.template.metaphor.ruleflow;

public class NdFlowSubprocessInstanceInfo extends NdFlowEntityInstanceInfo implements NdMetaphorFlowSubprocess {

    @Override
    public NdMetaphorFlow getParentFlow() {
        // TODO implement getParentFlow
        return null;
    }

    @Override
    public String getRuleflowName() {
        // TODO implement getRuleflowName
        return null;
    }
}
