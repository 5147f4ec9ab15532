package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;
public class NdPromSrlNamedObjectContent extends NdPromSrlEntityContent implements NdPromSrlRulesetItemContent, NdPromSrlTypedContent {
    private NdPromSrlGenericTypeContent srlGenericTypeContent;
    private NdPromSrlInitializerTextContent srlInitializerContent;
    private java.util.List<NdPromSrlPropertyRawContent> srlPropertyContents = new java.util.ArrayList<>();
    private NdPromTextContent classExecutionModeContent;

    public NdPromSrlGenericTypeContent getSrlGenericTypeContent() {
        return srlGenericTypeContent;
    }

    public void setSrlGenericTypeContent(NdPromSrlGenericTypeContent value) {
        this.srlGenericTypeContent = value;
    }

    public NdPromSrlInitializerTextContent getSrlInitializerContent() {
        return srlInitializerContent;
    }

    public void setSrlInitializerContent(NdPromSrlInitializerTextContent value) {
        this.srlInitializerContent = value;
    }

    public NdPromSrlPropertyRawContent[] getSrlPropertyContents() {
        return srlPropertyContents.toArray(new NdPromSrlPropertyRawContent[0]);
    }

    public void insertSrlPropertyContentAt(NdPromSrlPropertyRawContent element, int index) {
        srlPropertyContents.add(Math.min(Math.max(index, 0), srlPropertyContents.size()), element);
    }

    public void removeSrlPropertyContent(NdPromSrlPropertyRawContent element) {
        srlPropertyContents.remove(element);
    }

    public NdPromTextContent getClassExecutionModeContent() {
        return classExecutionModeContent;
    }

    public void setClassExecutionModeContent(NdPromTextContent value) {
        this.classExecutionModeContent = value;
    }
}
