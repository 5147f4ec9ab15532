package com.quarilix.template.metaphor.dectree;

import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;

/**
 * Reads the descriptor of a metaphor template from its "dectree" content section.
 */
public class NdDecTreeSectionFactory {

    public static final String SECTION_NAME = "dectree";

    public NdDecisionMetaphorDescriptor createDescriptor(NdStructuredTemplate template) {
        return new NdDecTreeDescriptor().readSection(template, SECTION_NAME);
    }
}
