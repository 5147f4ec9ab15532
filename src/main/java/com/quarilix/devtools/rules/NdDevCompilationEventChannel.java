/*
 * Broadcasts compilation events to registered ResourceListener objects. beginCompilation sends an
 * update event for the source, and endCompilation sends a flagged event carrying the success flag.
 * Registration and snapshotting are synchronized, and each dispatch works on a copy of the
 * listener list, so listeners may be added or removed during delivery without changing who
 * receives that event.
 */
package com.quarilix.devtools.rules;

import java.util.Vector;

public class NdDevCompilationEventChannel {
	

	/**
	 * Listeners are notified in registration order; duplicates are kept, and removeListener drops
	 * only the first match.
	 */
	private Vector listeners;
	
	public NdDevCompilationEventChannel() {
        listeners = new Vector();
	}

	/**
	 * Add given listener.
	 */
	public synchronized void addListener(ResourceListener listener) {
		listeners.addElement(listener);
	}

	/**
	 * Remove given listener.
	 */
	public synchronized void removeListener(ResourceListener listener) {
		listeners.removeElement(listener);
	}
	
	private synchronized ResourceListener[] getListeners() {
		ResourceListener[] array = new ResourceListener[listeners.size()];
		listeners.copyInto(array);
		return array;
	}

	/**
	 * Runs without holding the lock, so listener callbacks execute outside synchronization; a
	 * listener added during delivery first receives the next event.
	 */
	private void fireEvent(CompilationEvent event) {
        ResourceListener[] array = getListeners();
		for (int i = 0; i < array.length; i++) {
			array[i].onResourceChanged(event);
		}
	}
	
	/**
	 * Fire a resource changed.
	 */
	public void fireUpdated(Object resource) {
		fireEvent(new CompilationEvent(resource, 2));
	}
	public void fireFlaggedEvent(Object resource, boolean isBusinessterm) {
		fireEvent(new CompilationEvent(resource, 3, isBusinessterm));
	}

	/** A compilation starts (STATE_STARTED) and ends (STATE_STOPPED, with its success). */
	public void beginCompilation(Object source) {
		fireUpdated(source);
	}

	public void endCompilation(Object source, boolean success) {
		// The success value travels in the flag that fireFlaggedEvent calls isBusinessterm.
		fireFlaggedEvent(source, success);
	}
	
}
