package com.quarilix.system;

/**
 * A thread of the platform. Two NdNativeThreads are equal when they stand for the same platform
 * thread.
 */
public interface NdNativeThread
{
    /**
     * @return the platform's thread object.
     */
    Object getNativeThread();

    void start();

    void join() throws InterruptedException;

    void setDaemon(boolean daemon);

    void interrupt();
}
