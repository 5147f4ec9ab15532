package com.quarilix.template.metaphor.ruleflow;

/**
 * A branch of a ruleflow decision that the template fixes: its test and the flow it leads to.
 */
public class NdFlowDecisionBranchInfo extends NdFlowNodeInfo implements NdMetaphorFlowDecisionBranch {

    private final String test;
    private NdMetaphorFlow flow;
    private NdMetaphorFlowDecision containingFlowDecision;

    public NdFlowDecisionBranchInfo(String test) {
        this.test = test;
    }

    public String getTest() {
        return test;
    }

    public NdMetaphorFlow getFlow() {
        return flow;
    }

    void setFlow(NdMetaphorFlow flow) {
        this.flow = flow;
    }

    public NdMetaphorFlowDecision getContainingFlowDecision() {
        return containingFlowDecision;
    }

    void setContainingFlowDecision(NdMetaphorFlowDecision decision) {
        this.containingFlowDecision = decision;
    }
}
