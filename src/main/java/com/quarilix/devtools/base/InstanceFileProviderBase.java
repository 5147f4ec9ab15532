package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;

/**
 * Base for suppliers of an innovator instance file; the context passes unchanged to
 * DefaultRuleOptions.
 */
public abstract class InstanceFileProviderBase extends DefaultRuleOptions
{
    /**
     * Create the instance file provider.
     *
     * @param pContext The builder environment.
     */
    public InstanceFileProviderBase(NdAdvisorBuilderContext pContext)
    {
        super(pContext);
    }

    /**
     * Get the instance file.
     *
     * @return The instance file resource.
     */
    public abstract NdDevInnovatorInstanceFileResource getInstanceFile();
}
