package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromNamedContent;
import com.quarilix.template.repository.objects.NdPromTextContent;
public class NdPromFlowEventContent extends NdPromEntityContent implements NdPromNamedContent {
    private NdPromFlowConditionTextContent flowConditionContent;
    private java.util.List<NdPromFlowAssignmentContent> flowAssignmentContents = new java.util.ArrayList<>();

    public void setFlowConditionContent(NdPromFlowConditionTextContent value) {
        this.flowConditionContent = value;
    }

    public NdPromFlowConditionTextContent getFlowConditionContent() {
        return flowConditionContent;
    }

    public NdPromFlowAssignmentContent[] getFlowAssignmentContents() {
        return flowAssignmentContents.toArray(new NdPromFlowAssignmentContent[0]);
    }

    public void insertFlowAssignmentContentAt(NdPromFlowAssignmentContent element, int index) {
        flowAssignmentContents.add(Math.min(Math.max(index, 0), flowAssignmentContents.size()), element);
    }

    public void removeFlowAssignmentContent(NdPromFlowAssignmentContent element) {
        flowAssignmentContents.remove(element);
    }
}
