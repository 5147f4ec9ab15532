package com.quarilix.system;

/**
 * A counting semaphore: acquire waits until a permit is there and takes it, release adds one.
 */
public class NdSemaphore
{
    private int permits;

    public NdSemaphore(int permits)
    {
        this.permits = permits;
    }

    public synchronized void acquire() throws InterruptedException
    {
        while (permits <= 0)
            wait();
        permits--;
    }

    public synchronized void release()
    {
        permits++;
        notifyAll();
    }
}
