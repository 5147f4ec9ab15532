package com.quarilix.devtools.rules;

import java.util.Vector;

public class DevOptionsEventDispatcher extends AsyncEventDispatcher
{

    private Vector listeners = new Vector();

    public synchronized void    addListener(OptionsListener h)
    {
        listeners.addElement(h);
    }

    public synchronized void    removeListener(OptionsListener h)
    {
        listeners.removeElement(h);
    }

    /**
     * Copies the listeners under the lock, so dispatch can call them unlocked, and a listener that
     * adds or removes listeners changes only later dispatches.
     */
    private synchronized OptionsListener[]  getListeners()
    {
        OptionsListener[] hs = new OptionsListener[listeners.size()];
        listeners.copyInto(hs);
        return hs;
    }

    @Override
    protected void deliver(DevOptionsEvent event)
    {
        OptionsListener[] hs = getListeners();
        for (int i = 0; i < hs.length; i++)
        {
            hs[i].onNdDevOptionsEvent(event);
        }
    }

}
