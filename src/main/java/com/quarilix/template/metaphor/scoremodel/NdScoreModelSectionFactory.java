package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.repository.objects.NdPromTemplate;

/**
 * Reads the descriptor of a metaphor template from its "scoremodel" content section.
 */
public class NdScoreModelSectionFactory {

    public static final String SECTION_NAME = "scoremodel";

    public NdDecisionMetaphorDescriptor buildDescriptor(NdStructuredTemplate template) {
        return new ScoreModelDescriptor().readSection(template, SECTION_NAME);
    }

    /** The descriptor of a score model template kept in the repository. */
    public NdDecisionMetaphorDescriptor createSection(NdPromTemplate template) {
        return buildDescriptor(template);
    }
}
