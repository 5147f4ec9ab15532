package com.quarilix.template.metaphor.ruleflow;

import com.quarilix.template.repository.objects.flow.NdPromFlowDecisionBranchContentPlaceholder;

/**
 * A branch of a decision of ruleflow content that refers to a branch defined elsewhere; it has no
 * flow or test of its own.
 */
public class PlaceholderBranchElement implements NdMetaphorFlowGenericDecisionBranch {

    private final NdPromFlowDecisionBranchContentPlaceholder branch;
    private final NdMetaphorFlowDecision containingFlowDecision;

    public PlaceholderBranchElement(NdPromFlowDecisionBranchContentPlaceholder branch, NdMetaphorFlowDecision decision) {
        this.branch = branch;
        this.containingFlowDecision = decision;
    }

    public NdPromFlowDecisionBranchContentPlaceholder getBranch() {
        return branch;
    }

    /** The placeholder, by which the branch it refers to is found. */
    public NdPromFlowDecisionBranchContentPlaceholder getReference() {
        return branch;
    }

    public NdMetaphorFlow getFlow() {
        return null;
    }

    public String getTest() {
        return null;
    }

    public NdMetaphorFlowDecision getContainingFlowDecision() {
        return containingFlowDecision;
    }
}
