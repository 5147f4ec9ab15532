package com.quarilix.system;

/**
 * A flag that is set once, when some work completes, and that threads can wait for.
 */
public class NdCompletionFlag
{
    private boolean complete;

    public synchronized boolean isComplete()
    {
        return complete;
    }

    public synchronized void markComplete()
    {
        complete = true;
        notifyAll();
    }

    public synchronized void waitForComplete() throws InterruptedException
    {
        while (!complete)
            wait();
    }
}
