package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** The type of a parameter of a task. */
public class NdPromFlowParameterTextContent extends NdPromTextContent {
    public NdPromFlowParameterTextContent() {
    }

    public NdPromFlowParameterTextContent(String text) {
        super(text);
    }
}
