package com.quarilix.system;

import java.util.LinkedList;

/**
 * A first-in, first-out channel between threads: put never waits, take waits for an entry.
 */
public class NdAsynchronousChannel
{
    private final LinkedList entries = new LinkedList();

    public synchronized void put(Object entry) throws InterruptedException
    {
        entries.addLast(entry);
        notifyAll();
    }

    public synchronized Object take() throws InterruptedException
    {
        while (entries.isEmpty())
            wait();
        return entries.removeFirst();
    }
}
