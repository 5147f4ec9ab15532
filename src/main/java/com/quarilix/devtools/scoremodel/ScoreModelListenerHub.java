package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.rules.AsyncEventDispatcher;
import com.quarilix.devtools.rules.DevOptionsEvent;

import java.util.Vector;

/**
 * Hub for the views and GUI identities that watch a score model.
 *
 */
public class ScoreModelListenerHub extends AsyncEventDispatcher
{
    private Vector m_listeners;

    public ScoreModelListenerHub()
    {
        m_listeners = new Vector();
    }

    public synchronized void addChangeListener(Refreshable i_listener)
    {
        m_listeners.addElement(i_listener);
    }

    public synchronized void removeChangeListener(Refreshable i_listener)
    {
        m_listeners.removeElement(i_listener);
    }

    /**
     * Copying under the lock lets deliver call listeners without holding it. A listener may then
     * add or remove listeners during refresh, and the change applies from the next dispatch.
     */
    private synchronized Refreshable[] snapshotListeners()
    {
        Refreshable[] listeners = new Refreshable[m_listeners.size()];
        m_listeners.copyInto(listeners);
        return listeners;
    }

    public void fireChange()
    {
        // The event is null, and deliver ignores it and refreshes every registered listener.
        deliver(null);
    }

    @Override
    protected void deliver(DevOptionsEvent i_event)
    {
        Refreshable[] listeners = snapshotListeners();
        for (int i = 0; i < listeners.length; i++)
            listeners[i].refresh();
    }
}
