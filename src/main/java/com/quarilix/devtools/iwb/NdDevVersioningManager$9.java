package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevResource;

class NdDevVersioningManager$9 extends NdDevThreeStateTreeResourcePanel
{

    NdDevVersioningManager$9(NdDevVersioningManager manager, NdAdvisorBuilderContext context, String title, NdDevResource resource, NdDevResource parentResource[])
    {
        this$0 = manager;
        super(context, title, resource, parentResource);
    }

    @Override
    public void onResourcesChanged(NdDevResource result, NdDevResource resources[], String selectedPath, boolean cancelled, boolean add)
    {
        // The busy cursor is shown before any resource is unlocked.
        this$0.showBusyCursor2();
        // Offline mode is tested before each resource, so nothing is unlocked when offline mode is
        // off. The loop also stops as soon as offline mode ends.
        for(int i = 0; i < resources.length && this$0.isOfflineMode(); i++)
            this$0.unlockResource(resources[i]);

    }

    final NdDevVersioningManager this$0;
}
