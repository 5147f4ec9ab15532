/*
 * Creates score-model descriptors and resources for the decision metaphor framework.
 * createDescriptor passes a structured template to a section factory that is created on first use
 * and then reused, and returns the descriptor that the factory builds. createGroupResource
 * supplies condition score-model group resources for cell groups. populateFromDescriptor runs the
 * inherited population and then copies the descriptor's score-model options onto the resource.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevDecisionGroupResource;
import com.quarilix.devtools.metaphor.NdDevDecisionMetaphorResourceFactory;
import com.quarilix.devtools.metaphor.NdDevRulesetMetaphorTemplateResource;
import com.quarilix.template.engine.NdStructuredTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.metaphor.NdDecisionMetaphorCellGroupDescriptor;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.metaphor.scoremodel.NdScoreModelSectionFactory;
import com.quarilix.template.metaphor.scoremodel.ScoreModelDescriptor;

public class NdDevScoreModelResourceFactory extends NdDevDecisionMetaphorResourceFactory {

    /**
     * Created by the first createDescriptor call and kept for every later call.
     */
    private NdScoreModelSectionFactory sectionFactory = null;

    public NdDevScoreModelResourceFactory(NdAdvisorBuilderContext context) {
        super(context);
    }

    @Override
    public NdDecisionMetaphorDescriptor createDescriptor(NdStructuredTemplate source)
                                                           throws NdTemplateException {
        if (sectionFactory == null) {
            sectionFactory = new NdScoreModelSectionFactory();
        }
        return sectionFactory.buildDescriptor(source);
    }

    @Override
    protected NdDevDecisionGroupResource createGroupResource(NdDecisionMetaphorCellGroupDescriptor descriptor) {
        // The descriptor argument is not read; every group gets the same resource type, bound to
        // the resource manager.
        return new NdDevConditionScoreModelGroupResource(getResourceManager2());
    }

    @Override
    public void populateFromDescriptor(NdDevRulesetMetaphorTemplateResource resource, NdDecisionMetaphorDescriptor descriptor) {
        super.populateFromDescriptor(resource, descriptor);
        // Both casts require a score-model resource and a score-model descriptor; any other types
        // raise ClassCastException after the inherited population has already run.
        NdDevScoreModelTemplateResource scoreModel = (NdDevScoreModelTemplateResource) resource;
        scoreModel.setOptions(((ScoreModelDescriptor) descriptor).getScoreModelOptions());
    }
}
