package com.quarilix.template.metaphor.decjstree;

import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;

public class DecJSTreeDescriptorReader {

    public NdDecisionMetaphorDescriptor readDescriptor(NdStructuredTemplate a0) {
        // TODO src/main/java/com/quarilix/devtools/decjstree/NdDevDecJSTreeResourceFactory.java:30
        return null;
    }
}
