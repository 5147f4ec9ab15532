package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
public class NdPromFlowLoopContent extends NdPromEntityContent implements NdPromFlowGenericFlowItemContent, NdPromFlowFlowItemContent {
    private NdPromFlowTestTextContent flowTestContent;
    private java.util.List<NdPromFlowVariableContent> flowVariableContents = new java.util.ArrayList<>();
    private NdPromFlowInitializeContent flowInitializeContent;
    private NdPromFlowModifyContent flowModifyContent;

    public NdPromFlowTestTextContent getFlowTestContent() {
        return flowTestContent;
    }

    public void setFlowTestContent(NdPromFlowTestTextContent value) {
        this.flowTestContent = value;
    }

    public NdPromFlowVariableContent[] getFlowVariableContents() {
        return flowVariableContents.toArray(new NdPromFlowVariableContent[0]);
    }

    public NdPromFlowInitializeContent getFlowInitializeContent() {
        return flowInitializeContent;
    }

    public NdPromFlowModifyContent getFlowModifyContent() {
        return flowModifyContent;
    }

    public NdPromFlowFlowContent getFlowFlowContent() {
        // TODO
        return null;
    }

    public void insertFlowVariableContentAt(NdPromFlowVariableContent element, int index) {
        flowVariableContents.add(Math.min(Math.max(index, 0), flowVariableContents.size()), element);
    }

    public void setFlowInitializeContent(NdPromFlowInitializeContent value) {
        this.flowInitializeContent = value;
    }

    public void setFlowModifyContent(NdPromFlowModifyContent value) {
        this.flowModifyContent = value;
    }

    public void removeFlowVariableContent(NdPromFlowVariableContent element) {
        flowVariableContents.remove(element);
    }
}
