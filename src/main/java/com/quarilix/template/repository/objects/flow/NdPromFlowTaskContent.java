package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTextContent;
public class NdPromFlowTaskContent extends NdPromEntityContent implements NdPromFlowGenericFlowItemContent, NdPromFlowFlowItemContent {
    private java.util.List<NdPromFlowInputTextContent> flowInputContents = new java.util.ArrayList<>();
    private java.util.List<NdPromFlowGenericTaskArgumentContent> flowGenericArgumentContents = new java.util.ArrayList<>();
    private NdPromTextContent implementationNameContent;
    private java.util.List<NdPromFlowParameterTextContent> flowParameterContents = new java.util.ArrayList<>();
    private NdPromTextContent implementationTypeContent;
    private NdPromFlowReturnTypeTextContent flowReturnTypeContent;
    private NdPromFlowOutputContent flowOutputContent;
    private NdPromTextContent ruleflowNameContent;

    public NdPromTextContent getImplementationNameContent() {
        return implementationNameContent;
    }

    public NdPromFlowParameterTextContent[] getFlowParameterContents() {
        return flowParameterContents.toArray(new NdPromFlowParameterTextContent[0]);
    }

    public NdPromTextContent getImplementationTypeContent() {
        return implementationTypeContent;
    }

    public void setImplementationTypeContent(NdPromTextContent value) {
        this.implementationTypeContent = value;
    }

    public void setImplementationNameContent(NdPromTextContent value) {
        this.implementationNameContent = value;
    }

    public void removeFlowParameterContent(NdPromFlowParameterTextContent element) {
        flowParameterContents.remove(element);
    }

    public void insertFlowParameterContentAt(NdPromFlowParameterTextContent element, int index) {
        flowParameterContents.add(Math.min(Math.max(index, 0), flowParameterContents.size()), element);
    }

    public NdPromFlowInputTextContent[] getFlowInputContents() {
        return flowInputContents.toArray(new NdPromFlowInputTextContent[0]);
    }

    public void removeFlowInputContent(NdPromFlowInputTextContent element) {
        flowInputContents.remove(element);
    }

    public void insertFlowInputContentAt(NdPromFlowInputTextContent element, int index) {
        flowInputContents.add(Math.min(Math.max(index, 0), flowInputContents.size()), element);
    }

    public NdPromFlowReturnTypeTextContent getFlowReturnTypeContent() {
        return flowReturnTypeContent;
    }

    public void setFlowReturnTypeContent(NdPromFlowReturnTypeTextContent value) {
        this.flowReturnTypeContent = value;
    }

    public NdPromFlowOutputContent getFlowOutputContent() {
        return flowOutputContent;
    }

    public void setFlowOutputContent(NdPromFlowOutputContent value) {
        this.flowOutputContent = value;
    }

    public NdPromFlowGenericTaskArgumentContent[] getFlowGenericTaskArgumentContents() {
        // TODO
        return null;
    }

    public void insertFlowGenericArgumentContentAt(NdPromFlowGenericTaskArgumentContent element, int index) {
        flowGenericArgumentContents.add(Math.min(Math.max(index, 0), flowGenericArgumentContents.size()), element);
    }

    public void removeFlowGenericArgumentContent(NdPromFlowGenericTaskArgumentContent element) {
        flowGenericArgumentContents.remove(element);
    }

    public NdPromTextContent getRuleflowNameContent() {
        return ruleflowNameContent;
    }

    public void setRuleflowNameContent(NdPromTextContent value) {
        this.ruleflowNameContent = value;
    }

    public Object getImplementationType() {
        // TODO
        return null;
    }
}
