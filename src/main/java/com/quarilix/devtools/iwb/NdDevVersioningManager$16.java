/*
 * Forwards run to the Runnable val$longOp given to the constructor. It adds no checks, no batching
 * and no exception handling of its own.
 */
package com.quarilix.devtools.iwb;

class NdDevVersioningManager$16
    implements Runnable
{

    @Override
    public void run()
    {
        val$longOp.run();
    }

    final NdDevVersioningManager this$0;
    final Runnable val$longOp;

    NdDevVersioningManager$16(NdDevVersioningManager manager, Runnable runnable)
    {
        super();
        this$0 = manager;
        val$longOp = runnable;
    }
}
