/*
 * Adapts a decision branch of ruleflow content to a branch element. Its name and test are read
 * from the content on each call, while the flow below it is built once in the constructor with
 * this branch as its container. The decision that holds it is set by
 * MetaphorRuleflowAdapter.branches, or, when unset, is built from the content on first request.
 */
package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranchContent;

/**
 * A branch of a decision of ruleflow content: its test and its flow come from the content.
 */
public class DecisionBranchDefinition implements NdMetaphorFlowGenericDecisionBranch {

    private final NdPromFlowDecisionBranchContent branchContent;
    private final NdMetaphorFlow flow;
    /**
     * Set through setContainingFlowDecision, or else filled by getContainingFlowDecision and then
     * kept.
     */
    private NdMetaphorFlowDecision containingFlowDecision;

    public DecisionBranchDefinition(NdPromFlowDecisionBranchContent branchContent) {
        this.branchContent = branchContent;
        // With null content the flow gets null flow content, which ContentFlow treats as having no
        // items.
        this.flow = new MetaphorRuleflowAdapter.ContentFlow(
            branchContent == null ? null : branchContent.getFlowFlowContent(), this);
    }

    public NdPromFlowDecisionBranchContent getBranchContent() {
        return branchContent;
    }

    /** The content the branch stands for. */
    public NdPromFlowDecisionBranchContent getContent() {
        return branchContent;
    }

    public String getBranchName() {
        return branchContent == null ? null : branchContent.getName();
    }

    public NdMetaphorFlow getFlow() {
        return flow;
    }

    public String getTest() {
        return branchContent == null ? null : MetaphorRuleflowAdapter.text(branchContent.getFlowTestContent());
    }

    public NdMetaphorFlowDecision getContainingFlowDecision() {
        // The decision built here has no parent flow set, and later calls return this same object.
        if (containingFlowDecision == null && branchContent != null && branchContent.getContainingFlowDecisionContent() != null) {
            containingFlowDecision = new DecisionBlockDefinition(branchContent.getContainingFlowDecisionContent());
        }
        return containingFlowDecision;
    }

    void setContainingFlowDecision(NdMetaphorFlowDecision decision) {
        this.containingFlowDecision = decision;
    }
}
