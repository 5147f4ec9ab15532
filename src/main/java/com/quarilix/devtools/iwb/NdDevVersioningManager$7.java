/*
 * Posts the manager's pendingRefreshTask to the Swing event dispatch thread.
 */
package com.quarilix.devtools.iwb;

import javax.swing.SwingUtilities;

class NdDevVersioningManager$7
    implements Runnable
{

    @Override
    public void run()
    {
        try
        {
            SwingUtilities.invokeLater(this$0.pendingRefreshTask);
        }
        catch(Exception e)
        {
            // If posting throws, the field is cleared to null, so it no longer holds a task that
            // was never posted.
            this$0.pendingRefreshTask = null;
        }
    }

    final NdDevVersioningManager this$0;

    NdDevVersioningManager$7(NdDevVersioningManager manager)
    {
        super();
        this$0 = manager;
    }
}
