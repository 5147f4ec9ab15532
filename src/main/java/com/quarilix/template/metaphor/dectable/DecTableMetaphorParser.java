package com.quarilix.template.metaphor.dectable;

import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;

/**
 * Reads the descriptor of a metaphor template from its "dectable" content section.
 */
public class DecTableMetaphorParser {

    public static final String SECTION_NAME = "dectable";

    public NdDecisionMetaphorDescriptor parse(NdStructuredTemplate template) {
        return new DecTableMetaphorDescriptor().readSection(template, SECTION_NAME);
    }
}
