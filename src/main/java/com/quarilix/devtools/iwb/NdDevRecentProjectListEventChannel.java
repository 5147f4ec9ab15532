/*
 * Broadcasts recent-project-list changes to the listeners it holds in a synchronized Vector. Each
 * fire method copies the listeners under the lock, then calls each one outside it with a
 * ProjectEvent2. The plain form passes 0 and the message form passes 1 with the text. The alias
 * methods below only forward to these.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.ProjectEvent2;

import java.util.Vector;

public class NdDevRecentProjectListEventChannel {

	private Vector listeners = new Vector();

	public NdDevRecentProjectListEventChannel() {
	}

	public synchronized void addListener(NdDevRecentProjectListListener l) {
		listeners.addElement(l);
	}

	public synchronized void removeListener(NdDevRecentProjectListListener l) {
		listeners.removeElement(l);
	}

	/**
	 * Dispatch works on this snapshot, so a listener that adds or removes listeners mid-dispatch
	 * does not disturb the current loop, and the lock is not held during callbacks.
	 */
	private synchronized NdDevRecentProjectListListener[] copyListeners() {
		final NdDevRecentProjectListListener[] result = new NdDevRecentProjectListListener[listeners.size()];
		listeners.copyInto(result);
		return result;
	}

	public void fireEvent(Object source) {
		final NdDevRecentProjectListListener[] listeners = copyListeners();
		// No event is created when no listener is registered.
		if (listeners.length > 0) {
			final ProjectEvent2 event = new ProjectEvent2(source, 0);
			for (int i = 0; i < listeners.length; ++i) {
				listeners[i].onRecentProjectChanged(event);
			}
		}
	}

	public void fireMessageEvent(Object source, String message) {
		final NdDevRecentProjectListListener[] listeners = copyListeners();
		if (listeners.length > 0) {
			final ProjectEvent2 event = new ProjectEvent2(source,
				1, message);
			for (int i = 0; i < listeners.length; ++i) {
				listeners[i].onRecentProjectChanged(event);
			}
		}
	}

	// The callers name the members above in other forms.

	public void addRecentProjectListener(NdDevRecentProjectListListener l) {
		addListener(l);
	}

	public void notifyChanged(Object source) {
		fireEvent(source);
	}

	public void fireRecentProjectsChanged(Object source) {
		fireEvent(source);
	}

	public void notifyItemChanged(Object source, String message) {
		fireMessageEvent(source, message);
	}
}
