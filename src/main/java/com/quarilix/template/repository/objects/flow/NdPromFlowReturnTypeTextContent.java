/*
 * Text content for a task's return type; the constructors only defer to the text content base.
 */
package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** The return type of a task. */
public class NdPromFlowReturnTypeTextContent extends NdPromTextContent {
    public NdPromFlowReturnTypeTextContent() {
    }

    public NdPromFlowReturnTypeTextContent(String text) {
        super(text);
    }
}
