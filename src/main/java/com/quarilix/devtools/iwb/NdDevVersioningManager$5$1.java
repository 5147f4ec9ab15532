/*
 * Refreshes the repository explorer item for the directory found at the event location of the
 * enclosing NdDevVersioningManager$5 task. Any exception is reported to the query manager instead
 * of escaping run.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.template.repository.NdRomDirectory;

class NdDevVersioningManager$5$1
    implements Runnable
{

    @Override
    public void run()
    {
        try
        {
            NdRomDirectory romDirectory = parent.this$0.findDirectory(parent.val$event.getLocation());
            // When no directory matches the location, there is nothing to refresh and run ends
            // quietly.
            if(romDirectory != null)
                parent.this$0.getBuilderContext().getBuilderIntegration().getActionsCallback().refreshRepositoryExplorerItem(romDirectory);
        }
        catch(Exception e)
        {
            parent.this$0.getBuilderContext().getQueryManager().reportException(e);
        }
    }

    final NdDevVersioningManager$5 parent;

    NdDevVersioningManager$5$1(NdDevVersioningManager$5 parent)
    {
        super();
        this.parent = parent;
    }
}
