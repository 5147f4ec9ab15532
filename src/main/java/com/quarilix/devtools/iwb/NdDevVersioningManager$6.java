/*
 * Queues the change that a workspace event describes and schedules a refresh, within a single
 * manager batch and only when versioning is available.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.repository.base.NdWorkspaceEvent;

class NdDevVersioningManager$6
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
            this$0.queueLocationChange(val$event);
            this$0.scheduleRefresh();
        }
        finally
        {
            // Closing in finally matches beginBatch even if queueLocationChange or scheduleRefresh
            // throws.
            this$0.endBatch();
        }
    }

    final NdDevVersioningManager this$0;
    final NdWorkspaceEvent val$event;

    NdDevVersioningManager$6(NdDevVersioningManager manager, NdWorkspaceEvent event)
    {
        super();
        this$0 = manager;
        val$event = event;
    }
}
