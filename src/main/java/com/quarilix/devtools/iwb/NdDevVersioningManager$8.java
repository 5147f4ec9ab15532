package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.Vector;

/**
 * Resource panel that checks resources out, or cancels checkout for those marked logically
 * deleted.
 */
class NdDevVersioningManager$8 extends NdDevThreeStateTreeResourcePanel
{

    NdDevVersioningManager$8(NdDevVersioningManager manager, NdAdvisorBuilderContext context, String title, NdDevResource resource, NdDevResource parents[])
    {
        this$0 = manager;
        super(context, title, resource, parents);
    }

    @Override
    public void onResourcesChanged(NdDevResource result, NdDevResource resources[], String selectedPath, boolean cancelled, boolean add)
    {
        // Logically deleted resources are collected so their checkouts can be cancelled in a
        // single call. All others are checked out one at a time.
        Vector unlockedResources = new Vector();
        for(int i = 0; i < resources.length; i++)
            if(resources[i].isLogicallyDeleted())
                unlockedResources.addElement(resources[i]);
            else
                this$0.checkOut(resources[i]);

        // The array and the cancel call happen only when at least one deleted resource was found.
        if(unlockedResources.size() > 0)
        {
            NdDevResource resourceArray[] = new NdDevResource[unlockedResources.size()];
            unlockedResources.copyInto(resourceArray);
            try
            {
                this$0.cancelCheckOutResources(resourceArray);
            }
            catch(NdRomException e)
            {
                // The checked repository exception is rethrown unchecked because this override
                // cannot declare it.
                throw new NdWrappedRuntimeException(e);
            }
        }
    }

    final NdDevVersioningManager this$0;
}
