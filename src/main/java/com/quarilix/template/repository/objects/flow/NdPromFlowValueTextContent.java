package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** The initial value of a flow variable. */
public class NdPromFlowValueTextContent extends NdPromTextContent {
    public NdPromFlowValueTextContent() {
    }

    public NdPromFlowValueTextContent(String text) {
        super(text);
    }
}
