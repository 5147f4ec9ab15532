/*
 * Refreshes the project explorer through the actions callback of the manager's builder
 * integration.
 */
package com.quarilix.devtools.iwb;

class NdDevVersioningManager$15
    implements Runnable
{

    @Override
    public void run()
    {
        // Refreshes the project explorer when an actions callback is registered.
        if (this$0.getBuilderContext().getBuilderIntegration().getActionsCallback() != null)
        {
            this$0.getBuilderContext().getBuilderIntegration().getActionsCallback().refreshProjectExplorer();
        }
    }

    /**
     * The manager whose builder context supplies the integration and its callback.
     */
    final NdDevVersioningManager this$0;

    NdDevVersioningManager$15(NdDevVersioningManager manager)
    {
        super();
        this$0 = manager;
    }
}
