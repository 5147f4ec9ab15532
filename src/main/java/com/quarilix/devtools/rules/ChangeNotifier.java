/*
 * Keeps a synchronized list of Refreshable listeners and calls refresh on each of them when
 * fireChanged is invoked.
 */
package com.quarilix.devtools.rules;

import java.util.Vector;

public class ChangeNotifier
{
    public ChangeNotifier()
    {
    }

    private Vector listeners=new Vector();
    public synchronized void addListener(Refreshable listener)
    {
        this.listeners.addElement(listener);
    }

    public synchronized void removeListener(Refreshable listener)
    {
        this.listeners.removeElement(listener);
    }

    private synchronized Refreshable[] getListenersArray()
    {
        Refreshable[] result=new Refreshable[this.listeners.size()];
        this.listeners.copyInto(result);
        return result;
    }

    public void fireChanged()
    {
        // The loop runs over a snapshot copied under the lock, so a listener may add or remove
        // listeners during refresh without disturbing it.
        Refreshable[] current=this.getListenersArray();
        for(int i=0;i<current.length;++i)
            current[i].refresh();
    }
}
