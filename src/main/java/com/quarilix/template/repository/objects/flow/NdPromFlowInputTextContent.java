package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** The value passed to a task as an input. */
public class NdPromFlowInputTextContent extends NdPromTextContent {
    public NdPromFlowInputTextContent() {
    }

    public NdPromFlowInputTextContent(String text) {
        super(text);
    }
}
