package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;
public class NdPromSrlEventRuleContent extends NdPromSrlEntityContent implements NdPromSrlRulesetItemContent {
    private NdPromSrlBodyTextContent srlBodyContent;
    private int eventType;
    private NdPromTextContent classNameContent;
    private NdPromTextContent propertyNameContent;
    private NdPromTextContent functionalExecutionModeContent;

    public NdPromSrlBodyTextContent getSrlBodyContent() {
        return srlBodyContent;
    }

    public void setSrlBodyContent(NdPromSrlBodyTextContent value) {
        this.srlBodyContent = value;
    }

    public void setEventType(int value) {
        this.eventType = value;
    }

    public int getEventType() {
        return eventType;
    }

    public void setClassNameContent(NdPromTextContent value) {
        this.classNameContent = value;
    }

    public NdPromTextContent getClassNameContent() {
        return classNameContent;
    }

    public void setPropertyNameContent(NdPromTextContent value) {
        this.propertyNameContent = value;
    }

    public NdPromTextContent getPropertyNameContent() {
        return propertyNameContent;
    }

    public NdPromTextContent getFunctionalExecutionModeContent() {
        return functionalExecutionModeContent;
    }

    public void setFunctionalExecutionModeContent(NdPromTextContent value) {
        this.functionalExecutionModeContent = value;
    }
}
