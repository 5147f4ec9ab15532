package com.quarilix.template.metaphor.dectree;

import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;

public class NdDecTreeSectionFactory {

    public NdDecisionMetaphorDescriptor createDescriptor(NdStructuredTemplate a0) {
        // TODO src/main/java/com/quarilix/devtools/dectree/NdDevDecTreeResourceFactory.java:38
        return null;
    }
}
