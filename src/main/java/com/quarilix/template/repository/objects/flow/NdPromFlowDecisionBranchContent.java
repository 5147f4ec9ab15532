package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromNamedContent;
public class NdPromFlowDecisionBranchContent extends NdPromEntityContent implements NdPromFlowGenericDecisionBranchContent, NdPromNamedContent {
    private NdPromFlowFlowContent flowFlowContent;
    private NdPromFlowTestTextContent flowTestContent;

    public NdPromFlowFlowContent getFlowFlowContent() {
        return flowFlowContent;
    }

    public Object getContainingFlowDecisionContent() {
        // TODO
        return null;
    }

    public NdPromFlowTestTextContent getFlowTestContent() {
        return flowTestContent;
    }

    public void setFlowTestContent(NdPromFlowTestTextContent value) {
        this.flowTestContent = value;
    }

    public void setFlowFlowContent(NdPromFlowFlowContent value) {
        this.flowFlowContent = value;
    }
}
