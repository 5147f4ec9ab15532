package com.quarilix.template.repository.objects.flow;

/** A branch of a decision: its test and the flow that runs when the test holds. */
public interface NdPromFlowDecisionBranch extends NdPromFlowElement {
    NdPromFlowFlow getFlowFlow();
}
