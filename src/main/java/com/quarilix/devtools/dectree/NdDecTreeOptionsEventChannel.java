/*
 * Passes an "options modified" notice to registered NdDecTreeOptionsListener objects. Registration
 * and the snapshot are synchronized on the channel, but listeners are called outside that lock. A
 * listener that adds or removes listeners therefore affects only later notices.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.rules.AsyncEventDispatcher;
import com.quarilix.devtools.rules.DevOptionsEvent;

import java.util.Vector;

public class NdDecTreeOptionsEventChannel extends AsyncEventDispatcher
{ 
    private Vector listeners;
    public NdDecTreeOptionsEventChannel() 
    {
        super();
        listeners = new Vector();
    }

    public synchronized void addOptionsListener(NdDecTreeOptionsListener l) 
    {
        listeners.addElement(l);
    }

    public synchronized void removeOptionsListener(NdDecTreeOptionsListener l) 
    {
        listeners.removeElement(l);
    }

    private synchronized NdDecTreeOptionsListener[] snapshotListeners() 
    {
        NdDecTreeOptionsListener[] snapshot = new NdDecTreeOptionsListener[listeners.size()];
        listeners.copyInto(snapshot);
        return snapshot;
    }

    public void fireOptionsModified()
    {
        // deliver is called directly, so listeners run on the calling thread, and deliver ignores
        // the event argument.
        deliver(null);
    }
    
    @Override
    protected void deliver(DevOptionsEvent event)
    {
        NdDecTreeOptionsListener[] listnrs = snapshotListeners();
        for (int i = 0; i < listnrs.length; i++) 
            listnrs[i].decTreeGraphicOptionsModified();
    }   
}
