package com.quarilix.devtools.iwb;

class NdDevVersioningManager$12
    implements Runnable
{

    @Override
    public void run()
    {
        // Wraps refreshExplorers so that it can be passed wherever a Runnable is expected.
        this$0.refreshExplorers();
    }

    final NdDevVersioningManager this$0;

    NdDevVersioningManager$12(NdDevVersioningManager manager)
    {
        super();
        this$0 = manager;
    }
}
