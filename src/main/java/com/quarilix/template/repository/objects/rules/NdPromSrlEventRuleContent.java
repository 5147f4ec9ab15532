/*
 * Describes an event handler through four child text parts and a plain event number. The body,
 * class name, property name and execution mode setters each release the old part, store the new
 * one and then adopt it, while the event type is a bare int with no ownership step. The factory
 * sets the type to 1 and a fresh empty body on creation.
 */
package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** An event handler (item type 11): the event, the class and property it watches, and its body. */
public class NdPromSrlEventRuleContent extends NdPromSrlEntityContent implements NdPromSrlRulesetItemContent {
    private NdPromSrlBodyTextContent srlBodyContent;
    /**
     * Event number; not a part, so it is set without release or adopt.
     */
    private int eventType;
    private NdPromTextContent classNameContent;
    private NdPromTextContent propertyNameContent;
    private NdPromTextContent functionalExecutionModeContent;

    public NdPromSrlBodyTextContent getSrlBodyContent() {
        return srlBodyContent;
    }

    public void setSrlBodyContent(NdPromSrlBodyTextContent value) {
        // Release runs before the field changes so the replaced part, not the new one, is
        // released.
        release(this.srlBodyContent);
        this.srlBodyContent = value;
        adopt(value);
    }

    public void setEventType(int value) {
        this.eventType = value;
    }

    public int getEventType() {
        return eventType;
    }

    public void setClassNameContent(NdPromTextContent value) {
        release(this.classNameContent);
        this.classNameContent = value;
        adopt(value);
    }

    public NdPromTextContent getClassNameContent() {
        return classNameContent;
    }

    public void setPropertyNameContent(NdPromTextContent value) {
        release(this.propertyNameContent);
        this.propertyNameContent = value;
        adopt(value);
    }

    public NdPromTextContent getPropertyNameContent() {
        return propertyNameContent;
    }

    public NdPromTextContent getFunctionalExecutionModeContent() {
        return functionalExecutionModeContent;
    }

    public void setFunctionalExecutionModeContent(NdPromTextContent value) {
        release(this.functionalExecutionModeContent);
        this.functionalExecutionModeContent = value;
        adopt(value);
    }
}
