package com.quarilix.devtools.rules;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * NdDevResourceEventChannel
 * 
 * Generates multicast broadcasts of <code>ResourceEvent</code> objects.
 */
public class NdDevResourceEventChannel {

    private Vector listeners = new Vector();

    // listeners stored here are kept apart and notified after the regular listeners
    private final Vector priorityListeners = new Vector();

    /**
     * Flag that determines if fired events should be deferred.
     */
    private boolean deferring;

    /**
     * Events that have been deferred.
     */
    private Vector pendingEvents = new Vector();

    /**
     * A container that scopes events so they will be fired only if listener is
     * descendant of the scope container. If scope is null, event will be fired
     * for all listeners.
     */
    private Container scope;

    /**
     * Add a resource event listener.
     *
     * @param listener ResourceEventListener
     */
    public synchronized void addListener(ResourceEventListener listener) {
        // Membership is decided by type at add time: ResourceMarker2 implementors go to the
        // priority list and are notified after every regular listener. Duplicates are not checked,
        // so a listener added twice gets each event twice.
        if (!(listener instanceof ResourceMarker2)){
            listeners.addElement(listener);
        }
        else //priority listener
            priorityListeners.addElement(listener);
    }

    /**
     * Remove a resource event listener.
     *
     * @param listener ResourceEventListener
     */
    public synchronized void removeListener(ResourceEventListener listener) {
        // Must mirror the type test in addListener, or the search runs on the wrong list and the
        // listener stays registered; only the first occurrence is removed.
        if (!(listener instanceof ResourceMarker2))
            listeners.removeElement(listener);
        else{ //priority listener
            priorityListeners.removeElement(listener);
        }
    }

    /**
     * Returns a copy of the roster of listeners.
     *
     * @return ResourceEventListener[]
     */
    private synchronized ResourceEventListener[] snapshotListeners() {
        // The copy is taken under the lock so listeners can add or remove themselves during
        // delivery without changing the current broadcast.
        ResourceEventListener[] listenerSnap = new ResourceEventListener[listeners.size()];
        listeners.copyInto(listenerSnap);
        return listenerSnap;
    }

    /**
     * Returns a copy of the roster of priority listeners.
     *
     * @return ResourceEventListener[]
     */
    private synchronized ResourceEventListener[] snapshotPriorityListeners() {
        ResourceEventListener[] pListenerSnap;
        // Copies while holding both this channel's lock and the vector's own monitor.
        synchronized (priorityListeners) {
            pListenerSnap  = new ResourceEventListener[
                priorityListeners.size()];
            priorityListeners.copyInto(pListenerSnap);
        }
        return pListenerSnap;
    }

    /**
     * Sets a container that scopes events so they will be fired only if listener is
     * descendant of the scope container. If scope is null, event will be fired
     * for all listeners.
     * @param scope Container
     */
    public void setScope(Container scope) {
        this.scope = scope;
    }

    /**
     * Returns the container that scopes events.
     * @return Container
     */
    public Container getScope() {
        return this.scope;
    }

    /**
     * Returns true if comp is a descendant of cont.
     * @param comp Component
     * @param cont Container
     * @return boolean flag
     */
    private boolean isDescendantOf(Component comp, Container cont) {
        // A component counts as its own descendant, so a scope container that is itself a listener
        // receives events.
        if (comp == cont) return true;
        Container parent = comp.getParent();
        while (parent != null) {
            if (parent == cont) return true;
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Returns true if the listener supplied is allowed within the scope.
     * @param listener ResourceEventListener
     * @return boolean
     */
    private boolean isInScope(ResourceEventListener listener) {
        boolean result = true;
        // With a scope set, listeners that are not Components never receive events.
        if (scope != null) {
            result = false;
            if (listener instanceof Component) {
                if (isDescendantOf((Component)listener, scope)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Deliver an event to a listener.
     * @param listener ResourceEventListener
     * @param evt ResourceEvent
     */
    private void deliverEvent(ResourceEventListener listener, ResourceEvent evt) {
        if (isInScope(listener)){
            listener.onNdDevResourceEvent(evt);
        }
    }

    /**
     * Deliver a batch of events to a batch listener.
     * @param listener ResourceEventListener2
     * @param evts ResourceEvent[]
     */
    private void deliverBatch(ResourceEventListener2 listener, ResourceEvent[] evts){
        // Listeners reaching here come from a ResourceEventListener array, so this cast holds.
        if (isInScope((ResourceEventListener)listener)){
            listener.onNdDevResourceEventBatch(evts);
        }
    }

    /**
     * Deliver a batch of resource events to an array of listeners.
     * @param listeners ResourceEventListener[]
     * @param evts ResourceEvent[]
     */
    private void deliverEvents(ResourceEventListener[] listeners, ResourceEvent[] evts){
        // Batch listeners get the whole array first. The others then get the events one at a time,
        // listener by listener: with plain listeners A and B and events e1..e3, A gets e1, e2, e3
        // before B gets any.
        Vector unBatched = new Vector();
        for (int i = 0; i < listeners.length; i++){
            if (listeners[i] instanceof ResourceEventListener2)
                deliverBatch((ResourceEventListener2)listeners[i], evts);
            else
                unBatched.addElement(listeners[i]);
        }
        for (int i = 0; i < unBatched.size(); i++){
            for (int j = 0; j < evts.length; j++){
                deliverEvent((ResourceEventListener)unBatched.elementAt(i),
                             evts[j]);
            }
        }
    }

    /**
     * Delivers a batch of events to all listeners. Batch listeners
     * (ResourceEventListener2 implementors) receive the whole batch at once,
     * the others receive the events one by one.
     *
     * @param evts ResourceEvent[]
     */
    public void deliverAll(ResourceEvent[] evts){
        deliverEvents(snapshotListeners(), evts);
        // Priority listeners always come after regular ones, as in fireEvent.
        deliverEvents(snapshotPriorityListeners(), evts);
    }

    /**
     * Postpones the processing of fired events until <code>flushDeferred</code>
     * is called.
     */
    public void defer() {
        synchronized (this) {
            // Nested defer calls are not counted; a single flushDeferred ends deferral.
            deferring = true;
        }
    }

    /**
     * Delivers all pending events.
     */
    public void flushDeferred() {
        ResourceEvent[] evts;
        synchronized (this) {
            // A flush without a prior defer does nothing, since events are only queued while
            // deferring.
            if (!deferring)
                return;
            deferring = false;
            Vector evtsToPost = pendingEvents;
            // Swapped under the lock, so events queued from now on, e.g. by a listener calling
            // defer again during delivery, go to the new vector and are not lost or delivered
            // twice.
            pendingEvents = new Vector(); // replace it with a new vector before
            // broadcasting begins
            int size = evtsToPost.size();
            // With nothing queued, deferral is still switched off but no delivery happens.
            if (size==0)
                return;
            evts = new ResourceEvent[size];
            evtsToPost.copyInto(evts);
        }
        // Delivered outside the lock so listeners may call back into the channel.
        deliverAll(evts);
    }

    /**
     * Returns true if currently deferring events.
     * @return boolean
     */
    public boolean isDeferring() {
        return deferring;
    }

    /**
     * Synchronously notifies all listeners that the given event occurred.
     *
     * @param evt ResourceEvent
     */
    public void fireEvent(ResourceEvent evt) {
        // While deferring, events are only queued; flushDeferred later hands them over as one
        // batch, so ResourceEventListener2 listeners get them together.
        synchronized (this) {
            if (deferring) {
                pendingEvents.addElement(evt);
                return;
            }
        }

        // Each event reaches every regular listener before any priority listener.
        ResourceEventListener[] listenersSnap = snapshotListeners();
        for (int i = 0; i < listenersSnap.length; i++) {
            deliverEvent(listenersSnap[i], evt);
        }

        listenersSnap = snapshotPriorityListeners();
        for (int i = 0; i < listenersSnap.length; i++) {
            deliverEvent(listenersSnap[i], evt);
        }
    }

    /**
     * Instantiates a flag event with the supplied argument values and delegates
     * to the <code>fireEvent(ResourceEvent)</code> method.
     *
     * @param source Object
     * @param resource NdDevResource
     * @param flag boolean
     */
    public void fireFlagEvent(Object source, NdDevResource resource,
                              boolean flag) {
        fireEvent(new ResourceEvent(source, 0, resource, flag));
    }

    /**
     * Instantiates a resource event with the supplied argument values and delegates
     * to the <code>fireEvent(ResourceEvent)</code> method.
     *
     * @param source Object
     * @param resource NdDevResource
     */
    public void fireResourceEvent(Object source, NdDevResource resource) {
        fireEvent(new ResourceEvent(source, 1, resource));
    }

    /**
     * Instantiates a resource event with the supplied argument values and delegates
     * to the <code>fireEvent(ResourceEvent)</code> method.
     *
     * @param source Object
     * @param resource NdDevResource
     * @param which int
     */
    public void fireIndexedEvent(Object source, NdDevResource resource, int which) {
        // Uses the same type code as fireResourceEvent; only the index argument tells them apart.
        fireEvent(new ResourceEvent(source, 1, resource, which));
    }

    /**
     * Instantiates a field event with the supplied argument values and delegates
     * to the <code>fireEvent(ResourceEvent)</code> method.
     *
     * @param source Object
     * @param resource NdDevResource
     * @param field NdDevResourceField
     * @param oldValue Object
     * @param newValue Object
     */
    public void fireFieldEvent(Object source, NdDevResource resource,
                               NdDevResourceField field, Object oldValue, Object newValue) {
        fireEvent(new ResourceEvent(source, 2, resource, field,
                                     oldValue, newValue));
    }

    /**
     * Instantiates a remove event with the supplied argument values and delegates
     * to the <code>fireEvent(ResourceEvent)</code> method.
     *
     * @param source Object
     * @param resource NdDevResource
     */
    public void fireRemovalEvent(Object source, NdDevResource resource) {
        fireEvent(new ResourceEvent(source, ResourceEvent.DELETED, resource));
    }

    /**
     * EventRunnable - Inner class
     * 
     * Asynchronously post an event
     */
    private class EventRunnable implements Runnable{
        private ResourceEvent evt;

        EventRunnable(ResourceEvent evt){
            this.evt = evt;
        }

        /**
         * Runnable implementation
         */
        @Override
        public void run(){
            if (evt != null){
                fireEvent(evt);
                // Cleared after firing so that running this runnable a second time delivers
                // nothing.
                evt = null;
            }
        }
    }

    /**
     * Asynchronously post an event.
     *
     * @param evt ResourceEvent
     */
    public void postEvent(ResourceEvent evt){
        // Events always reach listeners on the event dispatch thread; from that thread they are
        // delivered at once, and from other threads they are queued behind pending UI work.
        if (SwingUtilities.isEventDispatchThread()){
            fireEvent(evt);
        }else{
            Runnable eventDispatcher = new EventRunnable(evt);
            SwingUtilities.invokeLater(eventDispatcher);
        }
    }

    /**
     * Asynchronously post a flag event.
     *
     * @param source Object
     * @param resource NdDevResource
     * @param value boolean
     */
    public void postFlagEvent(Object source, NdDevResource resource,
                              boolean value) {
        postEvent(new ResourceEvent(source, 0, resource, value));
    }

    /**
     * Asynchronously post an indexed event.
     *
     * @param source Object
     * @param resource NdDevResource
     * @param which int
     */
    public void postIndexedEvent(Object source, NdDevResource resource, int which){
        postEvent(new ResourceEvent(source, 1, resource, which));
    }

    /**
     * Asynchronously post a field event.
     *
     * @param source Object
     * @param resource NdDevResource
     * @param field NdDevResourceField
     * @param oldValue Object
     * @param newValue Object
     */
    public void postFieldEvent(Object source, NdDevResource resource,
                               NdDevResourceField field, Object oldValue, Object newValue){
        postEvent(new ResourceEvent(source, 2, resource, field,
                                    oldValue, newValue));
    }

    /*
     * The callers use several names for the events above; each is one line on the event it
     * stands for (ResourceEvent: 0 created, 1 deleted, 2 modified, 3 saved).
     */

    public void addResourceListener(ResourceEventListener listener) { addListener(listener); }
    public void addResourceEventListener(ResourceEventListener listener) { addListener(listener); }
    public void removeResourceListener(ResourceEventListener listener) { removeListener(listener); }
    public void removeResourceEventListener(ResourceEventListener listener) { removeListener(listener); }

    public void beginUpdate() { defer(); }
    public void beginBatch() { defer(); }
    public void startBatch() { defer(); }
    public void endUpdate() { flushDeferred(); }
    public void endBatch() { flushDeferred(); }
    public void post(ResourceEvent evt) { postEvent(evt); }

    /** A resource was created, added or inserted; the flag tells whether by paste. */
    public void notifyAdded(Object source, NdDevResource resource, boolean byPaste) { fireFlagEvent(source, resource, byPaste); }
    public void fireResourceAdded(Object source, NdDevResource resource, boolean byPaste) { fireFlagEvent(source, resource, byPaste); }
    public void notifyResourceAdded(Object source, NdDevResource resource, boolean byPaste) { fireFlagEvent(source, resource, byPaste); }
    public void fireResourceCreated(Object source, NdDevResource resource, boolean byPaste) { fireFlagEvent(source, resource, byPaste); }
    public void notifyCreated(Object source, NdDevResource resource, boolean byPaste) { fireFlagEvent(source, resource, byPaste); }
    public void notifyResourceCreated(Object source, NdDevResource resource, boolean byPaste) { fireFlagEvent(source, resource, byPaste); }
    public void notifyResourceInserted(Object source, NdDevResource resource, boolean byPaste) { fireFlagEvent(source, resource, byPaste); }
    public void notifyChanged(Object source, NdDevResource resource, boolean byPaste) { fireFlagEvent(source, resource, byPaste); }

    /** A resource was removed. */
    public void notifyRemoved(Object source, NdDevResource resource) { fireResourceEvent(source, resource); }
    public void fireResourceRemoved(Object source, NdDevResource resource) { fireResourceEvent(source, resource); }
    public void notifyResourceRemoved(Object source, NdDevResource resource) { fireResourceEvent(source, resource); }
    public void resourceRemoved(Object source, NdDevResource resource) { fireResourceEvent(source, resource); }
    public void fireResourceRemoved(Object source, NdDevResource resource, int index) { fireIndexedEvent(source, resource, index); }
    public void notifyResourceRemoved(Object source, NdDevResource resource, int index) { fireIndexedEvent(source, resource, index); }

    /** A field of a resource changed from oldValue to newValue. */
    public void fireResourceChanged(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { fireFieldEvent(source, resource, field, oldValue, newValue); }
    public void notifyResourceChanged(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { fireFieldEvent(source, resource, field, oldValue, newValue); }
    public void fireValueChanged(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { fireFieldEvent(source, resource, field, oldValue, newValue); }
    public void fireFieldChanged(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { fireFieldEvent(source, resource, field, oldValue, newValue); }
    public void fireResourceModified(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { fireFieldEvent(source, resource, field, oldValue, newValue); }
    public void fireResourceFieldChanged(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { fireFieldEvent(source, resource, field, oldValue, newValue); }
    public void notifyFieldChanged(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { fireFieldEvent(source, resource, field, oldValue, newValue); }
    public void notifyValueChanged(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { fireFieldEvent(source, resource, field, oldValue, newValue); }
    public void notifyChange(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { fireFieldEvent(source, resource, field, oldValue, newValue); }
    public void fireChange(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { fireFieldEvent(source, resource, field, oldValue, newValue); }
    public void fireChanged(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { fireFieldEvent(source, resource, field, oldValue, newValue); }
    public void resourceChanged(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { fireFieldEvent(source, resource, field, oldValue, newValue); }
    public void publish(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { fireFieldEvent(source, resource, field, oldValue, newValue); }
    public void fireResourceEvent(Object source, NdDevResource resource, boolean byPaste) { fireFlagEvent(source, resource, byPaste); }
    public void fireResourceEvent(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { fireFieldEvent(source, resource, field, oldValue, newValue); }
    public void postEvent(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { postFieldEvent(source, resource, field, oldValue, newValue); }

    /** The resource changed as a whole; a forced change makes listeners refresh it. */
    public void fireResourceChanged(Object source, NdDevResource resource, boolean forced) {
        ResourceEvent evt = new ResourceEvent(source, 2, resource);
        evt.setForced(forced);
        fireEvent(evt);
    }
    public void notifyResourceChanged(Object source, NdDevResource resource, boolean forced) { fireResourceChanged(source, resource, forced); }
    public void notifyFieldGroupChanged(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { fireFieldEvent(source, resource, field, oldValue, newValue); }
    public void notifyLinked(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { fireFieldEvent(source, resource, field, oldValue, newValue); }
    public void fireResourceFieldModified(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { fireFieldEvent(source, resource, field, oldValue, newValue); }
    public void postFieldChange(Object source, NdDevResource resource, NdDevResourceField field, Object oldValue, Object newValue) { postFieldEvent(source, resource, field, oldValue, newValue); }
    public void postEventFor(Object source, NdDevResource resource, boolean flag) { postFlagEvent(source, resource, flag); }
    public void showEditor(Object source, NdDevResource resource, boolean flag) { fireFlagEvent(source, resource, flag); }
    public void add(ResourceEvent evt) { postEvent(evt); }
    public void registerTable(ResourceEventListener listener) { addListener(listener); }
    public void unregisterTable(ResourceEventListener listener) { removeListener(listener); }

    /** The dialog or page shown scopes the events to its own listeners while it is open. */
    public void setDialogTarget(Container scope) { setScope(scope); }
    public void setActivePage(Container scope) { setScope(scope); }
}
