package com.quarilix.template.metaphor.dectable;

import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;

public class DecTableMetaphorParser {

    public NdDecisionMetaphorDescriptor parse(NdStructuredTemplate a0) {
        // TODO src/main/java/com/quarilix/devtools/dectable/DecTableResourceFactory.java:34
        return null;
    }
}
