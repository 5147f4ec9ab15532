/*
 * Records the location val$absoluteLocation with the manager and schedules a refresh, all within
 * one batch. Nothing happens when versioning is unavailable.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.repository.naming.NdLocation;

class NdDevVersioningManager$13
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
            this$0.recordLocation(val$absoluteLocation, false, true);
            this$0.scheduleRefresh();
        }
        finally
        {
            // This sits in finally so that the batch opened by beginBatch is closed even if
            // recordLocation or scheduleRefresh throws.
            this$0.endBatch();
        }
    }

    final NdDevVersioningManager this$0;
    final NdLocation val$absoluteLocation;

    NdDevVersioningManager$13(NdDevVersioningManager manager, NdLocation location)
    {
        super();
        this$0 = manager;
        val$absoluteLocation = location;
    }
}
