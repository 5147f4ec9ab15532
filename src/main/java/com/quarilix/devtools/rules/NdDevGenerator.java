package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * Generator bound to a builder context.
 */
public class NdDevGenerator extends BuilderContextHelper
{

    /**
     * This class only passes the builder context to BuilderContextHelper.
     */
    public NdDevGenerator(NdAdvisorBuilderContext builderContext)
    {
        super(builderContext);
    }

}
