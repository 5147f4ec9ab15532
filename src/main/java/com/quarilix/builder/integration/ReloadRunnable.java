/*
 * Refreshes one builder resource when run, using RefreshRunnable's building-and-not-idle check but
 * with no special case for project resources.
 */
package com.quarilix.builder.integration;

import com.quarilix.devtools.rules.NdDevResource;

class ReloadRunnable implements Runnable
{

    @Override
    public void run()
    {
        // Both conditions must hold, so a context that is idle or not building leaves the resource
        // untouched.
        if (!integrationContext.builderContext.isBuilding() || integrationContext.builderContext.isIdle())
            return;
        else
        {
            integrationContext.builderContext.getResources().refreshResource(targetResource);
            return;
        }
    }

    final NdDevResource targetResource;
    final BuilderIdeIntegrationContext integrationContext;

    ReloadRunnable(BuilderIdeIntegrationContext outer, NdDevResource resource)
    {
        integrationContext = outer;
        targetResource = resource;
    }
}
