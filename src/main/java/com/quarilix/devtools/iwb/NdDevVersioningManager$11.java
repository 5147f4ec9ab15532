package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevResource;

class NdDevVersioningManager$11
    implements Runnable
{

    @Override
    public void run()
    {
        // Refreshes the workspace project only while the repository is open and the target is a
        // repository root resource.
        if(this$0.getBuilderArgs().isRepositoryOpen() && val$targetResource != null && val$targetResource instanceof NdDevRepositoryRootResource)
            this$0.getBuilderContext().getBuilderIntegration().getActionsCallback().refreshWorkspaceProject(val$targetResource.getRomEntry());
    }

    final NdDevVersioningManager this$0;
    final NdDevResource val$targetResource;

    NdDevVersioningManager$11(NdDevVersioningManager manager, NdDevResource resource)
    {
        super();
        this$0 = manager;
        val$targetResource = resource;
    }
}
