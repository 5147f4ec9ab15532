package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromNamedContent;
import com.quarilix.template.repository.objects.NdPromTextContent;
public class NdPromFlowRuleflowContent extends NdPromEntityContent implements NdPromNamedContent, NdPromFlowRuleflow {
    private java.util.List<NdPromFlowGenericVariableContent> flowGenericVariableContents = new java.util.ArrayList<>();
    private java.util.List<NdPromFlowEventContent> flowEventContents = new java.util.ArrayList<>();
    private NdPromFlowAbortTextContent flowAbortContent;
    private NdPromFlowFlowContent flowFlowContent;

    public NdPromFlowEventContent[] getFlowEventContents() {
        return flowEventContents.toArray(new NdPromFlowEventContent[0]);
    }

    public void insertFlowEventContentAt(NdPromFlowEventContent element, int index) {
        flowEventContents.add(Math.min(Math.max(index, 0), flowEventContents.size()), element);
    }

    public void removeFlowEventContent(NdPromFlowEventContent element) {
        flowEventContents.remove(element);
    }

    public NdPromFlowAbortTextContent getFlowAbortContent() {
        return flowAbortContent;
    }

    public void setFlowAbortContent(NdPromFlowAbortTextContent value) {
        this.flowAbortContent = value;
    }

    public NdPromFlowGenericVariableContent[] getFlowGenericVariableContents() {
        return flowGenericVariableContents.toArray(new NdPromFlowGenericVariableContent[0]);
    }

    public NdPromFlowFlowContent getFlowFlowContent() {
        return flowFlowContent;
    }

    public void insertFlowGenericVariableContentAt(NdPromFlowGenericVariableContent element, int index) {
        flowGenericVariableContents.add(Math.min(Math.max(index, 0), flowGenericVariableContents.size()), element);
    }

    public void setFlowFlowContent(NdPromFlowFlowContent value) {
        this.flowFlowContent = value;
    }

    public void removeFlowGenericVariableContent(NdPromFlowGenericVariableContent element) {
        flowGenericVariableContents.remove(element);
    }

}
