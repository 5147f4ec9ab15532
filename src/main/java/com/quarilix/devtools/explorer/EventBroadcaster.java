/*
 * Keeps a synchronized list of options listeners and sends them option events with codes 0, 1 and
 * 2 for added, updated and removed; notifyModeChanged sends the removed code.
 */
package com.quarilix.devtools.explorer;

import java.util.Vector;

public class EventBroadcaster
{
	private Vector listeners = new Vector();

	public synchronized void addListener(RulesOptionsListener listener)
	{
		// Duplicates are kept, so a listener added twice is notified twice, and removeElement
		// drops only one of the copies.
		listeners.addElement(listener);
	}

	public synchronized void removeListener(RulesOptionsListener listener)
	{
		listeners.removeElement(listener);
	}

	/**
	 * Copies the list while holding the lock, so fireEvent calls listeners without the lock, and a
	 * listener that adds or removes listeners during dispatch does not change the current round.
	 */
	private synchronized RulesOptionsListener[] getListeners()
	{
		RulesOptionsListener[] result = new RulesOptionsListener[listeners.size()];
		listeners.copyInto(result);
		return result;
	}

	private void fireEvent(RulesExplorerOptionsEvent event)
	{
		RulesOptionsListener[] listeners = getListeners();
		for(int i = 0; i < listeners.length; ++i)
		{
			listeners[i].onOptionsChanged(event);
		}
	}

	public void fireAdded(Object context)
	{
		fireEvent(new RulesExplorerOptionsEvent(context, 0));
	}

	public void fireUpdated(Object context)
	{
		fireEvent(new RulesExplorerOptionsEvent(context, 1));
	}
    
    public void fireRemoved(Object context) {
        fireEvent(new RulesExplorerOptionsEvent(context, 2));
	}

	public void addExplorerListener(RulesOptionsListener listener)
	{
		addListener(listener);
	}

	public void removeExplorerListener(RulesOptionsListener listener)
	{
		removeListener(listener);
	}

	/** The dynamic-objects folder was switched on or off (option event 2). */
	public void notifyModeChanged(Object context)
	{
		fireRemoved(context);
	}
}
