package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;

public class NdDecGraphSectionFactory {

    public NdDecisionMetaphorDescriptor buildDescriptor(NdStructuredTemplate a0) {
        // TODO src/main/java/com/quarilix/devtools/decgraph/NdDevDecGraphResourceFactory.java:27
        return null;
    }
}
