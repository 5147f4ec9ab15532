package com.quarilix.template.metaphor.decjstree;

import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;

/**
 * Reads the descriptor of a metaphor template from its "decjstree" content section.
 */
public class DecJSTreeDescriptorReader {

    public static final String SECTION_NAME = "decjstree";

    public NdDecisionMetaphorDescriptor readDescriptor(NdStructuredTemplate template) {
        return new NdDecJSTreeDescriptor().readSection(template, SECTION_NAME);
    }
}
