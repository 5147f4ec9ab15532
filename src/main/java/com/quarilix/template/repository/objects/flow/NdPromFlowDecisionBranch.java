package com.quarilix.template.repository.objects.flow;

public interface NdPromFlowDecisionBranch {
    public Object getFlowFlow();
}
