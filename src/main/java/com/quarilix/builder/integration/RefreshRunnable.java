/*
 * Refreshes one builder resource when run, and does so only while the builder context is building
 * and not idle.
 */
package com.quarilix.builder.integration;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevResource;

class RefreshRunnable implements Runnable
{

    @Override
    public void run()
    {
        if (integrationContext.builderContext.isIdle() || !integrationContext.builderContext.isBuilding())
            return;
        // Project resources are refreshed through refreshProjectResource with its flag set to
        // true; every other kind of resource goes through refreshResource.
        if (resourceObject instanceof NdDevProjectResource)
            integrationContext.builderContext.getResources().refreshProjectResource(resourceObject, true);
        else
            integrationContext.builderContext.getResources().refreshResource(resourceObject);
    }

    final NdDevResource resourceObject;
    final BuilderIdeIntegrationContext integrationContext;

    RefreshRunnable(BuilderIdeIntegrationContext outer, NdDevResource resource)
    {
        integrationContext = outer;
        resourceObject = resource;
    }
}
