package com.quarilix.template.metaphor.scoremodel;

import com.quarilix.template.repository.objects.NdPromTemplate;

import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;

public class NdScoreModelSectionFactory {

    public NdDecisionMetaphorDescriptor buildDescriptor(NdStructuredTemplate a0) {
        // TODO src/main/java/com/quarilix/devtools/scoremodel/NdDevScoreModelResourceFactory.java:33
        return null;
    }

    public NdDecisionMetaphorDescriptor createSection(NdPromTemplate a0) {
        // TODO src/main/java/com/quarilix/devtools/metaphor/cellgroup/CellGroupTemplateReferencesPane.java:359
        return null;
    }
}
