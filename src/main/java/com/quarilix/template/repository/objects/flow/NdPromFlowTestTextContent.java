package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** The test of a loop or of a decision branch. */
public class NdPromFlowTestTextContent extends NdPromTextContent {
    public NdPromFlowTestTextContent() {
    }

    public NdPromFlowTestTextContent(String text) {
        super(text);
    }
}
