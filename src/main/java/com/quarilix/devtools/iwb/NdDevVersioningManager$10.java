package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevResource;

import javax.swing.JButton;

/**
 * Resource panel that pushes or exports the resources the user picked. The captured button is
 * enabled once the tree changes.
 */
class NdDevVersioningManager$10 extends NdDevThreeStateTreeResourcePanel
{

    NdDevVersioningManager$10(NdDevVersioningManager manager, NdAdvisorBuilderContext context, String title, NdDevResource resource, NdDevResource parents[], NdDevNonLocalResource candidates[], JButton button)
    {
        this$0 = manager;
        val$but = button;
        super(context, title, resource, parents, candidates);
    }

    @Override
    public void onResourcesChanged(NdDevResource result, NdDevResource resources[], String selectedPath, boolean cancelled, boolean add)
    {
        // Non-local resources are pushed and all others are exported. The selectedPath and
        // cancelled arguments are not consulted.
        for(int i = 0; i < resources.length; i++)
        {
            NdDevResource resource = resources[i];
            if(resource instanceof NdDevNonLocalResource)
            {
                NdDevNonLocalResource nonLocalResource = (NdDevNonLocalResource)resource;
                this$0.pushNonLocalResource(nonLocalResource);
            } else
            {
                this$0.exportResource(resource);
            }
        }

        // The result resource is exported only when add is true.
        if(add)
            this$0.exportResource(result);
    }

    @Override
    protected void onTreeChanged()
    {
        // Any tree change enables the button.
        val$but.setEnabled(true);
    }

    final NdDevVersioningManager this$0;
    final JButton val$but;
}
