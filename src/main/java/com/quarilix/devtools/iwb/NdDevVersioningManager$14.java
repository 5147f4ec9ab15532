/*
 * Asks the builder IDE integration to refresh its explorers for the one resource held in val$res,
 * passing true for both flags.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.builder.integration.NdBuilderIdeIntegration;
import com.quarilix.devtools.rules.NdDevResource;

class NdDevVersioningManager$14
    implements Runnable
{

    @Override
    public void run()
    {
        NdBuilderIdeIntegration.refreshExplorers(val$res, true, true);
    }

    final NdDevVersioningManager this$0;
    /**
     * This is the resource whose explorer entries are refreshed when run is called.
     */
    final NdDevResource val$res;

    NdDevVersioningManager$14(NdDevVersioningManager manager, NdDevResource resource)
    {
        super();
        this$0 = manager;
        val$res = resource;
    }
}
