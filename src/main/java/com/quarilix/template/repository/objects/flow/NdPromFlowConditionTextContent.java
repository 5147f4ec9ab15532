/*
 * Text content for the condition of an event; its constructors only defer to the text content
 * base.
 */
package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** The condition of an event. */
public class NdPromFlowConditionTextContent extends NdPromTextContent {
    public NdPromFlowConditionTextContent() {
    }

    public NdPromFlowConditionTextContent(String text) {
        super(text);
    }
}
