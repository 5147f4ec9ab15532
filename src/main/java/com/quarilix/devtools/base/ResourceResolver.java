package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.engines.flow.NdRuleflowResource;
import com.quarilix.engines.rules.interf.NdFileSrlInterfaceResource;

/**
 * This interface resolves engine resources to development resources.
 */
public interface ResourceResolver
{
    /**
     * Resolve an SRL interface resource.
     *
     * @param pResource The resource to resolve.
     *
     * @return The resolved resource.
     */
    public abstract NdDevResource resolveSrlResource(NdFileSrlInterfaceResource pResource);

    /**
     * Resolve a ruleflow resource.
     *
     * @param pResource The resource to resolve.
     *
     * @return The resolved resource.
     */
    public abstract NdDevResource resolveFlowResource(NdRuleflowResource pResource);
}
