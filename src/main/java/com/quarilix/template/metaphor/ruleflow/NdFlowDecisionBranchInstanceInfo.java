/*
 * Holds one branch of a decision in a ruleflow instance: its test text, the flow the branch leads
 * to and the branch list that holds it. The list link is set by the list when the branch is added,
 * and the branch reaches its decision and its parent flow through it.
 */
package com.quarilix.template.metaphor.ruleflow;

/**
 * A branch of a ruleflow instance's decision: its test and the flow it leads to.
 */
public class NdFlowDecisionBranchInstanceInfo extends NdInstanceInfo implements NdMetaphorFlowGenericDecisionBranch {

    private String test;
    private NdMetaphorFlow flow;
    private NdFlowDecisionBranchInstanceListInfo containingInstanceListInfo;

    public String getTest() {
        return test;
    }

    void setTest(String test) {
        this.test = test;
    }

    public NdMetaphorFlow getFlow() {
        return flow;
    }

    void setFlow(NdMetaphorFlow flow) {
        this.flow = flow;
    }

    public NdFlowDecisionBranchInstanceListInfo getContainingInstanceListInfo() {
        return containingInstanceListInfo;
    }

    void setContainingInstanceListInfo(NdFlowDecisionBranchInstanceListInfo list) {
        this.containingInstanceListInfo = list;
    }

    public NdMetaphorFlowDecision getContainingFlowDecision() {
        return containingInstanceListInfo == null ? null : containingInstanceListInfo.getContainingFlowDecision();
    }

    @Override
    public NdMetaphorFlow getParentFlow() {
        // A branch inside a list reports the list's parent flow, which the list takes from its
        // decision; only a branch in no list falls back to the flow set on the node itself.
        return containingInstanceListInfo == null ? super.getParentFlow() : containingInstanceListInfo.getParentFlow();
    }
}
