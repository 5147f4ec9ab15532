/*
 * Fires a flag event for one resource on the builder's resource event channel when run, with the
 * runnable itself as the event source and the flag set to true.
 */
package com.quarilix.builder.integration;

import com.quarilix.devtools.rules.NdDevResource;

class ResourceCopyRunnable
    implements Runnable
{

    @Override
    public void run()
    {
        integrationContext.builderContext.getResourceEvents().fireFlagEvent(this, movedResource, true);
    }

    final NdDevResource movedResource;
    final BuilderIdeIntegrationContext integrationContext;

    ResourceCopyRunnable(BuilderIdeIntegrationContext outer, NdDevResource resource)
    {
        integrationContext = outer;
        movedResource = resource;
    }
}
