package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromTextContent;

/** The condition under which a ruleflow stops. */
public class NdPromFlowAbortTextContent extends NdPromTextContent {
    public NdPromFlowAbortTextContent() {
    }

    public NdPromFlowAbortTextContent(String text) {
        super(text);
    }
}
