/*
 * Broadcasts watch events to RuleListener objects, either at once on the calling thread or later
 * on the Swing event thread through invokeLater. Each fire method wraps the source, an action code
 * and the holder in a WatchEvent. A tree model is registered through an anonymous wrapper listener
 * that forwards to its onWatchEvent, and the wrapper is kept in a table keyed by model so
 * removePrintListener can find it again.
 */
package com.quarilix.devtools.rules;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Dispatcher that broadcasts watch events to registered listeners.
 */
public class EventDispatcher {
	private Vector listeners = new Vector();

	public synchronized void addListener(RuleListener listener) {
		listeners.addElement(listener);
	}

	public synchronized void removeListener(RuleListener listener) {
		listeners.removeElement(listener);
	}

	/** Tree models hear the watch events through their onWatchEvent. */
	private Hashtable treeListeners = new Hashtable();

	public synchronized void addPrintListener(final AbstractResourceTreeModel model) {
		RuleListener listener = new RuleListener() {
			public void onRuleEvent(WatchEvent evt) {
				model.onWatchEvent(evt);
			}
		};
		treeListeners.put(model, listener);
		addListener(listener);
	}

	public synchronized void removePrintListener(AbstractResourceTreeModel model) {
		// For a model that was never registered the table returns null, and removing null from the
		// vector changes nothing.
		removeListener((RuleListener) treeListeners.remove(model));
	}
	
	/**
	 * The copy is taken under the lock, and dispatchNow then calls listeners without holding it,
	 * so a listener that adds or removes listeners affects only later events.
	 */
	private synchronized RuleListener[] getListeners() {
		RuleListener[] val = new RuleListener[listeners.size()];
		listeners.copyInto(val);
		return val;
	}
	private void dispatchNow(WatchEvent evt) {
		RuleListener[] l = getListeners();
		for (int n = 0; n < l.length; ++n) {
			l[n].onRuleEvent(evt);
		}		
	}
	
	public void fireCreated(Object source, ResourceAdvisorHolder ha) {
		dispatchNow(new WatchEvent(source, WatchEvent.ACTION_ADDED, ha));
	}

	public void fireDeleted(Object source, ResourceAdvisorHolder ha) {
		dispatchNow(new WatchEvent(source, WatchEvent.ACTION_REMOVED, ha));
	}
	
	public void fireModified(Object source, ResourceAdvisorHolder ha) {
		dispatchNow(new WatchEvent(source, WatchEvent.ACTION_MODIFIED, ha));
	}
	
	private class DispatchTask implements Runnable {
		private WatchEvent evt;

		DispatchTask(WatchEvent evt) {
			this.evt = evt;
		}
		
		@Override
		public void run() {
			if (evt != null) {
				dispatchNow(evt);
				// Clearing the event makes any second run of the same task do nothing.
				evt = null;
			}
		}
	}

	private void dispatchLater(WatchEvent evt) {
		SwingUtilities.invokeLater(new DispatchTask(evt));
	}
	
	public void fireCreatedLater(Object source, ResourceAdvisorHolder ha) {
		dispatchLater(new WatchEvent(source, WatchEvent.ACTION_ADDED, ha));
	}

	public void fireDeletedLater(Object source, ResourceAdvisorHolder ha) {
		dispatchLater(new WatchEvent(source, WatchEvent.ACTION_REMOVED, ha));
	}

	public void fireModifiedLater(Object source, ResourceAdvisorHolder ha) {
		dispatchLater(new WatchEvent(source, WatchEvent.ACTION_MODIFIED, ha));
	}
}
