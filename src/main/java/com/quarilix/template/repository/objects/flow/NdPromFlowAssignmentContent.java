package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTextContent;
public class NdPromFlowAssignmentContent extends NdPromEntityContent {
    private NdPromTextContent assigneeContent;
    private NdPromFlowAssignmentBodyTextContent flowAssignmentBodyContent;

    public void setAssigneeContent(NdPromTextContent value) {
        this.assigneeContent = value;
    }

    public NdPromTextContent getAssigneeContent() {
        return assigneeContent;
    }

    public void setFlowAssignmentBodyContent(NdPromFlowAssignmentBodyTextContent value) {
        this.flowAssignmentBodyContent = value;
    }

    public NdPromFlowAssignmentBodyTextContent getFlowAssignmentBodyContent() {
        return flowAssignmentBodyContent;
    }
}
