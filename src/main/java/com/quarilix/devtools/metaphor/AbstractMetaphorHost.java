package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * Abstract host for instance file builders using a metaphor.
 */
public abstract class AbstractMetaphorHost extends AbstractInstanceFileBuilder
{

    /**
     * Constructor.
     */
    public AbstractMetaphorHost(NdAdvisorBuilderContext context)
    {
        // Only passes the context on. Subclasses supply the metaphor settings through
        // createMetaphorSettings.
        super(context);
    }

    /**
     * @return the settings (metaphor options).
     */
    protected abstract AbstractMetaphorTemplateBuilder createMetaphorSettings();

}
