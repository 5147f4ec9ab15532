package com.quarilix.template.metaphor.ruleflow;

/**
 * A loop of a ruleflow instance: the flow it repeats.
 */
public class NdFlowLoopInstanceInfo extends NdFlowEntityInstanceInfo implements NdMetaphorFlowLoop {

    private NdMetaphorFlow flow;

    public NdMetaphorFlow getFlow() {
        return flow;
    }

    void setFlow(NdMetaphorFlow flow) {
        this.flow = flow;
    }
}
