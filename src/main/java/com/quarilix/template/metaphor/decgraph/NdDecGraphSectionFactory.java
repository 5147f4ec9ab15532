package com.quarilix.template.metaphor.decgraph;

import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;

/**
 * Reads the descriptor of a metaphor template from its "decgraph" content section.
 */
public class NdDecGraphSectionFactory {

    public static final String SECTION_NAME = "decgraph";

    public NdDecisionMetaphorDescriptor buildDescriptor(NdStructuredTemplate template) {
        return new NdDecGraphDescriptor().readSection(template, SECTION_NAME);
    }
}
