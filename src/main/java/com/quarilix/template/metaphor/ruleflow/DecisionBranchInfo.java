/*
 * Adapts a decision branch of ruleflow content to a branch element whose holding decision is fixed
 * at construction. The flow below the branch is built once, with this branch as its container,
 * while the test is read from the content on each call.
 */
package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranchContent;

/**
 * A decision branch that wraps branch content: its test and its flow come from the content.
 */
public class DecisionBranchInfo implements NdMetaphorFlowDecisionBranch {

    private final NdPromFlowDecisionBranchContent content;
    private final NdMetaphorFlowDecision containingFlowDecision;
    private final NdMetaphorFlow flow;

    public DecisionBranchInfo(NdPromFlowDecisionBranchContent content, NdMetaphorFlowDecision decision) {
        this.content = content;
        this.containingFlowDecision = decision;
        // Content must not be null, since its flow content is read here and getTest reads it
        // again.
        this.flow = new MetaphorRuleflowAdapter.ContentFlow(content.getFlowFlowContent(), this);
    }

    public NdPromFlowDecisionBranchContent getContent() {
        return content;
    }

    public NdMetaphorFlow getFlow() {
        return flow;
    }

    public String getTest() {
        return MetaphorRuleflowAdapter.text(content.getFlowTestContent());
    }

    public NdMetaphorFlowDecision getContainingFlowDecision() {
        return containingFlowDecision;
    }
}
