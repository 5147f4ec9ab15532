/*
 * Passes a workspace event to handleParentChange and schedules a refresh, all within one manager
 * batch. It does nothing when versioning is unavailable.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.repository.base.NdWorkspaceEvent;

class NdDevVersioningManager$5
    implements Runnable
{

    @Override
    public void run()
    {
        if(!this$0.isVersioningAvailable())
            return;
        this$0.beginBatch();
        try
        {
            this$0.handleParentChange(val$event);
            if(this$0.getBuilderArgs().isRepositoryOpen())
                this$0.getBuilderArgs().getRepository().getHostCallback().invokeLaterOnHostEventThread(new NdDevVersioningManager$5$1(this));
            this$0.scheduleRefresh();
        }
        finally
        {
            // In finally, so that beginBatch is always matched.
            this$0.endBatch();
        }
    }

    final NdDevVersioningManager this$0;
    final NdWorkspaceEvent val$event;

    NdDevVersioningManager$5(NdDevVersioningManager manager, NdWorkspaceEvent event)
    {
        super();
        this$0 = manager;
        val$event = event;
    }
}
