package com.quarilix.system;

/**
 * Something that runs in the background once started, and can be stopped.
 */
public interface NdRunnableStoppable
{
    void start() throws Exception;

    /**
     * Stops the work, waiting for it to end when asked to.
     */
    void stopRunning(boolean wait) throws InterruptedException;

    /**
     * Stops the work at once, without waiting.
     */
    void abortRunning();
}
