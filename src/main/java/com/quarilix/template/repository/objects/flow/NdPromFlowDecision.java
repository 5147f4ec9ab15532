package com.quarilix.template.repository.objects.flow;

public interface NdPromFlowDecision {
    public Object getFlowDecisionBranches();
}
