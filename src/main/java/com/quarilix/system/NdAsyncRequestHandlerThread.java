/*
 * Feeds posted requests to one daemon thread: postRequest appends under the object's lock and
 * wakes the thread, and run removes them first in, first out and hands each to processRequest.
 */
package com.quarilix.system;

import java.util.LinkedList;

/**
 * A thread that handles the requests posted to it, one after the other, in the order posted.
 * Subclasses say what handling a request means.
 */
public abstract class NdAsyncRequestHandlerThread extends Thread
{
    private final LinkedList requests = new LinkedList();

    protected NdAsyncRequestHandlerThread(ThreadGroup group, String name)
    {
        super(group, name);
        // Daemon, so a thread waiting for requests does not keep the JVM from exiting.
        setDaemon(true);
    }

    public synchronized void postRequest(Object request)
    {
        requests.addLast(request);
        notifyAll();
    }

    public abstract void processRequest(Object request);

    public void run()
    {
        while (true)
        {
            Object request;
            synchronized (this)
            {
                while (requests.isEmpty())
                {
                    try
                    {
                        wait();
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt during the wait ends the loop, and with it the thread.
                        return;
                    }
                }
                request = requests.removeFirst();
            }
            try
            {
                // Called outside the lock, so postRequest can add requests while one is handled; a
                // RuntimeException is printed and the loop moves on to the next request.
                processRequest(request);
            }
            catch (RuntimeException e)
            {
                e.printStackTrace();
            }
        }
    }
}
