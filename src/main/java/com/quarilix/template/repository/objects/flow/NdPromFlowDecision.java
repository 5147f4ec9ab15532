package com.quarilix.template.repository.objects.flow;

/** A decision of a flow: one branch of it runs. */
public interface NdPromFlowDecision extends NdPromFlowElement {
    NdPromFlowDecisionBranch[] getFlowDecisionBranches();
}
