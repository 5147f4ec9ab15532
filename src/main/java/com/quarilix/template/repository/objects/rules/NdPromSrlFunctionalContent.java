package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;
public class NdPromSrlFunctionalContent extends NdPromSrlEntityContent implements NdPromSrlTypedContent {
    private NdPromSrlGenericTypeContent srlGenericTypeContent;
    private NdPromTextContent functionalExecutionModeContent;
    private java.util.List<NdPromSrlGenericParameterContent> srlGenericParameterContents = new java.util.ArrayList<>();

    public NdPromSrlGenericTypeContent getSrlGenericTypeContent() {
        return srlGenericTypeContent;
    }

    public void setSrlGenericTypeContent(NdPromSrlGenericTypeContent value) {
        this.srlGenericTypeContent = value;
    }

    public NdPromTextContent getFunctionalExecutionModeContent() {
        return functionalExecutionModeContent;
    }

    public void setFunctionalExecutionModeContent(NdPromTextContent value) {
        this.functionalExecutionModeContent = value;
    }

    public NdPromSrlGenericParameterContent[] getSrlGenericParameterContents() {
        return srlGenericParameterContents.toArray(new NdPromSrlGenericParameterContent[0]);
    }

    public void insertSrlGenericParameterContentAt(NdPromSrlGenericParameterContent element, int index) {
        srlGenericParameterContents.add(Math.min(Math.max(index, 0), srlGenericParameterContents.size()), element);
    }

    public void removeSrlGenericParameterContent(NdPromSrlGenericParameterContent element) {
        srlGenericParameterContents.remove(element);
    }
}
