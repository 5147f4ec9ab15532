/*
 * Sends docking, undocking, activation and deactivation events to registered listeners, with a
 * suspend mode in which events are queued instead of delivered. While suspended, dispatch stores
 * each event; resume swaps out the queue under the lock and delivers the batch through
 * dispatchEvents. In a batch, EditMessageListener instances get all the events in one call and
 * every other listener gets them one at a time. The listener list is copied before each delivery,
 * so a listener can register or unregister during a callback without changing the pass in
 * progress.
 */
package com.quarilix.devtools.rules;

import java.awt.Component;
import java.util.Vector;

public class DockingEventDispatcher {

    private Vector listeners = new Vector();
    private Vector pendingEvents = new Vector();
    private boolean suspended;

    public DockingEventDispatcher() {
    }

    public synchronized void addListener(DockingListener listener) {
        listeners.addElement(listener);
    }

    public synchronized void removeListener(DockingListener listener) {
        listeners.removeElement(listener);
    }

    private synchronized DockingListener[] getListeners() {
        DockingListener[] a = new DockingListener[listeners.size()];
        listeners.copyInto(a);
        return a;
    }

    /**
     * The suspended check and the enqueue share the lock with the queue swap in resume, so no
     * event is lost between them; the delivery itself runs without the lock.
     */
    private void dispatch(DockingEvent ev) {
        synchronized (this) {
            if (suspended) {
                pendingEvents.addElement(ev);
                return;
            }
        }
        DockingListener[] a = getListeners();
        for (int i = 0; i < a.length; ++i) {
            a[i].onNdDevDockingEvent(ev);
        }
    }

    public void fireDocked(Object source, Component component, DockTitleBar location) {
        // Event ids used here: docked 1, undocked 2, deactivated 3, activated 4.
        dispatch(new DockingEvent(source, 1, component, location));
    }

    public void fireUndocked(Object source, Component component) {
        dispatch(new DockingEvent(source, 2, component));
    }

    /** Under the names the editor manager uses. */
    public void registerListener(DockingListener listener) {
        addListener(listener);
    }

    public void unregisterListener(DockingListener listener) {
        removeListener(listener);
    }

    public void dockComponent(Object source, Component component, DockTitleBar location) {
        fireDocked(source, component, location);
    }

    public void undockComponent(Object source, Component component) {
        fireUndocked(source, component);
    }

    public void fireActivated(Object source, Component component) {
        dispatch(new DockingEvent(source, 4, component));
    }

    public void fireDeactivated(Object source, Component component) {
        dispatch(new DockingEvent(source, 3, component));
    }

    /**
     * Delivery goes listener by listener: every event reaches the first plain listener before any
     * reaches the second. The suspended flag is not checked here, so a direct call skips the
     * queue.
     */
    public void dispatchEvents(DockingEvent[] events) {
        Vector finalListeners = new Vector();
        DockingListener[] a = getListeners();
        for (int i = 0; i < a.length; ++i)
            if (a[i] instanceof EditMessageListener)
                ((EditMessageListener)a[i]).onEditMessages(events);
            else
                finalListeners.addElement(a[i]);
        for (int i = 0; i < finalListeners.size(); ++i)
            for (int j = 0; j < events.length; ++j)
                ((DockingListener)finalListeners.elementAt(i)).onNdDevDockingEvent(events[j]);
    }

    /**
     * The flag is a boolean, not a counter, so one resume undoes any number of suspend calls.
     */
    public void suspend() {
        synchronized (this) {
            suspended = true;
        }
    }

    public void resume() {
        DockingEvent[] events;
        synchronized (this) {
            // Resume does nothing when not suspended, and an empty queue only clears the flag.
            // Events fired while the batch is being delivered go out at once, because the flag is
            // already cleared.
            if (!suspended)
                return;
            suspended = false;
            Vector tmp = pendingEvents;
            pendingEvents = new Vector();
            int size = tmp.size();
            if (size == 0)
                return;
            events = new DockingEvent[size];
            tmp.copyInto(events);
        }
        // The queued events are dispatched outside the lock.
        dispatchEvents(events);
    }

    public boolean isSuspended() {
        return suspended;
    }
}
