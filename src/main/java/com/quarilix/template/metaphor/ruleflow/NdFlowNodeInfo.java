package com.quarilix.template.metaphor.ruleflow;

/**
 * A node of a ruleflow as its editor gets it: the flow it stands in and, in a visual diff, how it
 * differs (-1: no difference).
 */
public abstract class NdFlowNodeInfo implements NdMetaphorFlowNode {

    private NdMetaphorFlow parentFlow;
    private int diffType = -1;

    public NdMetaphorFlow getParentFlow() {
        return parentFlow;
    }

    void setParentFlow(NdMetaphorFlow parentFlow) {
        this.parentFlow = parentFlow;
    }

    public int getDiffType() {
        return diffType;
    }

    public void setDiffType(int diffType) {
        this.diffType = diffType;
    }
}
