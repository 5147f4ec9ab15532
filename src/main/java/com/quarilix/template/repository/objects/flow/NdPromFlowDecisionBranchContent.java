package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromNamedContent;

/** A branch of a decision (item type 46): its test and the flow that runs when the test holds. */
public class NdPromFlowDecisionBranchContent extends NdPromEntityContent implements NdPromFlowGenericDecisionBranchContent, NdPromNamedContent, NdPromFlowDecisionBranch {
    private NdPromFlowFlowContent flowFlowContent;
    private NdPromFlowTestTextContent flowTestContent;

    public NdPromFlowFlowContent getFlowFlowContent() {
        return flowFlowContent;
    }

    /** The decision that holds this branch, or null while the branch is in none. */
    public NdPromFlowDecisionContent getContainingFlowDecisionContent() {
        return getParent() instanceof NdPromFlowDecisionContent ? (NdPromFlowDecisionContent) getParent() : null;
    }

    public NdPromFlowFlow getFlowFlow() {
        return flowFlowContent;
    }

    public NdPromFlowTestTextContent getFlowTestContent() {
        return flowTestContent;
    }

    public void setFlowTestContent(NdPromFlowTestTextContent value) {
        release(this.flowTestContent);
        this.flowTestContent = value;
        adopt(value);
    }

    public void setFlowFlowContent(NdPromFlowFlowContent value) {
        release(this.flowFlowContent);
        this.flowFlowContent = value;
        adopt(value);
    }
}
