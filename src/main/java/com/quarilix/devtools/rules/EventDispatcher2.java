/*
 * Keeps a list of marker listeners and tells each one when a marker at a location is added (event
 * id 0) or removed (id 1). Adding, removing and copying the list are synchronized. Notification
 * loops over a copy outside the lock, so a listener may add or remove listeners during a callback
 * without changing the current round.
 */
package com.quarilix.devtools.rules;

import com.quarilix.repository.naming.NdLocation;

import java.util.Vector;

public class EventDispatcher2 {
    /**
     * Duplicates are allowed: a listener added twice is notified twice, and removeListener drops
     * only its first occurrence.
     */
    private Vector listeners = new Vector();

    public synchronized void addListener(MarkerListener listener) {
        listeners.addElement(listener);
    }

    public synchronized void removeListener(MarkerListener listener) {
        listeners.removeElement(listener);
    }

    private synchronized MarkerListener[] getListenersSnapshot() {
        MarkerListener[] snapshot = new MarkerListener[listeners.size()];
        listeners.copyInto(snapshot);
        return snapshot;
    }

    private void notifyListeners(MarkerEvent e) {
        MarkerListener[] targets = getListenersSnapshot();
        for (int i = 0; i < targets.length; ++i) {
            targets[i].onMarkerChanged(e);
        }
    }

    public void fireAdded(java.lang.Object source, NdLocation markerLocation) {
        notifyListeners(new MarkerEvent(source, 0, markerLocation));
    }

    public void fireRemoved(java.lang.Object source, NdLocation markerLocation) {
        notifyListeners(new MarkerEvent(source, 1, markerLocation));
    }

    /** The marker at the location is gone, and with it what was kept for it. */
    public void clearCache(java.lang.Object source, NdLocation markerLocation) {
        fireRemoved(source, markerLocation);
    }
}
