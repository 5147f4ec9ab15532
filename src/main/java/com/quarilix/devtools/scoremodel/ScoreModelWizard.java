package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.metaphor.NdDevMetaphorOptions;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.devtools.metaphor.DecisionGroupMetaphorHost;
import com.quarilix.devtools.metaphor.AbstractMetaphorTemplateBuilder;
import com.quarilix.template.repository.NdRomException;

/**
 * Wizard using the metaphor-based wizard infrastructure.
 * The specializations in this package mainly create new pages.
 *
 */
public class ScoreModelWizard extends AbstractMetaphorTemplateBuilder
{

    public ScoreModelWizard(NdAdvisorBuilderContext builderContext)
    {
        // The options are built from the same context inside the super call, so the base builder
        // receives them at construction.
        super(builderContext,new NdDevScoreModelOptions(builderContext));
    }

    /**
     * Implemented to return a <code>ScoreModelDecisionGroupPage</code>.
     */
    @Override
    protected DecisionGroupMetaphorHost createBuilder(NdAdvisorBuilderContext builderContext, NdDevMetaphorOptions scoreModelOptions)
    {
        // The decision group page receives this wizard as its builder.
        return new ScoreModelDecisionGroupPage(builderContext, scoreModelOptions, this);
    }

    /**
     * Creates the template resource for the builder.
     */
    protected NdDevMetaphorTemplateResource createTemplateResource(NdAdvisorBuilderContext builderContext) throws NdRomException
    {
        // The resource is built from the context's resources, and NdRomException propagates to the
        // caller.
        return new NdDevScoreModelTemplateResource(builderContext.getResources());
    }

    /**
     * Returns the name of the template folder.
     */
    @Override
    protected String getTemplateFolderName()
    {
        // The folder name is read from NdStrings.
        return NdStrings.getString("ScoreModelTemplateWizard");
    }
}
