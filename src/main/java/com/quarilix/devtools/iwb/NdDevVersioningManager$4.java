/*
 * Handles a workspace event by removing its location from the manager's records, refreshing the
 * matching repository directory in both explorers, and scheduling a refresh, all within one batch.
 * It returns at once when versioning is unavailable.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.repository.base.NdWorkspaceEvent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdRomDirectory;

class NdDevVersioningManager$4
    implements Runnable
{

    @Override
    public void run()
    {
        if(!this$0.isVersioningAvailable())
            return;
        NdLocation absoluteLocation = val$event.getLocation();
        this$0.beginBatch();
        try
        {
            this$0.removeLocation(absoluteLocation);
            // The directory lookup and the explorer refreshes run only while the repository is
            // open. Otherwise only the removal and the scheduled refresh take place.
            if(this$0.getBuilderArgs().isRepositoryOpen())
            {
                NdRomDirectory romDirectory = this$0.findDirectory(absoluteLocation);
                if(romDirectory != null)
                {
                    NdIdeIntegrationContextActionsCallback callback = this$0.getBuilderContext().getBuilderIntegration().getActionsCallback();
                    // With no actions callback registered, neither explorer is refreshed, but
                    // scheduleRefresh below still runs.
                    if(callback != null)
                    {
                        callback.refreshRepositoryExplorerItem(romDirectory);
                        callback.refreshProjectExplorerItem(romDirectory);
                    }
                }
            }
            this$0.scheduleRefresh();
        }
        finally
        {
            // Being in finally keeps every beginBatch matched, even when a step throws.
            this$0.endBatch();
        }
    }

    final NdDevVersioningManager this$0;
    final NdWorkspaceEvent val$event;

    NdDevVersioningManager$4(NdDevVersioningManager manager, NdWorkspaceEvent event)
    {
        super();
        this$0 = manager;
        val$event = event;
    }
}
