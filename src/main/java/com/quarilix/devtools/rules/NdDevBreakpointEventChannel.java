/*
 * Keeps a list of breakpoint listeners and sends them BreakpointEvents, with id 0 for added, 1 for
 * removed and 2 for changed, plus an affectProxy flag. The plain fire methods call listeners at
 * once on the caller's thread. The Later methods queue the same dispatch on the Swing event
 * thread. Each dispatch works on a copy of the list taken under the channel's lock, so listeners
 * run without the lock held.
 */
package com.quarilix.devtools.rules;

import java.util.Vector;

import javax.swing.SwingUtilities;

public class NdDevBreakpointEventChannel {
    /**
     * Guarded by this channel's monitor. A listener added twice is stored twice and is notified
     * twice per event.
     */
    private Vector listeners = new Vector();

    /**
     * Adds new breakpoint listener.
     */
    public synchronized void addListener(RuleEventListener listener) {
        // No duplicate check is made.
        listeners.addElement(listener);
    }

    /**
     * Removes the listener.
     */
    public synchronized void removeListener(RuleEventListener listener) {
        // Only the first occurrence is removed; removing an unknown listener does nothing.
        listeners.removeElement(listener);
    }

    public void addBreakpointListener(RuleEventListener listener) {
        addListener(listener);
    }

    public void removeBreakpointListener(RuleEventListener listener) {
        removeListener(listener);
    }

    /**
     * Synchronous, the same as fireChangedWithFlag.
     */
    public void fireBreakpointChanged(Object source, BreakpointBase breakpoint, boolean affectProxy) {
        fireChangedWithFlag(source, breakpoint, affectProxy);
    }

    /**
     * Also synchronous on the caller's thread.
     */
    public void notifyChanged(Object source, BreakpointBase breakpoint, boolean affectProxy) {
        fireChangedWithFlag(source, breakpoint, affectProxy);
    }


    /**
     * Copies existing listeners to an array.
     */
    private synchronized RuleEventListener[] snapshotListeners() {
        // Sized while the lock is held, so copyInto always fits the list exactly.
        RuleEventListener[] snapshot =
                new RuleEventListener[listeners.size()];
        listeners.copyInto(snapshot);
        return snapshot;
    }


    /**
     * Notify all listeners of an event.
     */
    private void dispatch(BreakpointEvent event) {
        // Listeners added or removed during these callbacks only affect later events. An exception
        // thrown by one listener skips the rest and reaches the caller.
        RuleEventListener[] actualListeners = snapshotListeners();
        for (int i = 0; i < actualListeners.length; i++)
            actualListeners[i].onBreakpointEvent(event);
    }


    /**
     * Fire breakpoint added event.
     */
    public void fireAdded(Object source, BreakpointBase breakpoint) {
        // The short form always passes true for affectProxy.
        fireAddedWithFlag(source, breakpoint, true);
    }


    /**
     * Fire breakpoint added event.
     */
    public void fireAddedWithFlag(Object source, BreakpointBase breakpoint, boolean affectProxy) {
        // Id 0 marks an added event; fireAddedLaterWithFlag uses the same id.
        dispatch(new BreakpointEvent(source, 0, breakpoint,
                affectProxy));
    }


    /**
     * Fire breakpoint removed event.
     */
    public void fireRemoved(Object source, BreakpointBase breakpoint) {
        fireRemovedWithFlag(source, breakpoint, true);
    }


    /**
     * Fire breakpoint removed event.
     */
    public void fireRemovedWithFlag(Object source, BreakpointBase breakpoint, boolean affectProxy) {
        // Id 1 marks a removed event.
        dispatch(new BreakpointEvent(source, 1, breakpoint,
                affectProxy));
    }


    /**
     * Fire breakpoint changed event.
     */
    public void fireChanged(Object source, BreakpointBase breakpoint) {
        fireChangedWithFlag(source, breakpoint, true);
    }


    /**
     * Fire breakpoint changed event.
     */
    public void fireChangedWithFlag(Object source, BreakpointBase breakpoint, boolean affectProxy) {
        // Id 2 marks a changed event.
        dispatch(new BreakpointEvent(source, 2, breakpoint,
                affectProxy));
    }


    /**
     * Runnable that sends the event to all listeners.
     */
    private class EventDispatcher implements Runnable {
        private BreakpointEvent event;

        EventDispatcher(BreakpointEvent event) {
            // The event is held until the Swing event thread runs this dispatcher.
            this.event = event;
        }

        public void run() {
            if (event != null) {
                // The event is cleared after dispatch, so running this Runnable a second time
                // sends nothing.
                dispatch(event);
                event = null;
            }
        }
    }


    /**
     * Posts event on the Swing event dispatch thread.
     */
    private void postOnEventThread(BreakpointEvent event) {
        // invokeLater returns at once. Events posted from one thread reach listeners in the order
        // they were posted.
        SwingUtilities.invokeLater(new EventDispatcher(event));
    }

    /**
      * Fire breakpoint added event later.
      */
    public void fireAddedLater(Object source, BreakpointBase breakpoint) {
        fireAddedLaterWithFlag(source, breakpoint, true);
    }


    /**
     * Fire breakpoint added event.
     */
    public void fireAddedLaterWithFlag(Object source, BreakpointBase breakpoint, boolean affectProxy) {
        // Same as fireAddedWithFlag, but listeners are called later on the event thread.
        postOnEventThread(new BreakpointEvent(source, 0, breakpoint,
                affectProxy));
    }


    /**
     * Fire breakpoint removed event.
     */
    public void fireRemovedLater(Object source, BreakpointBase breakpoint) {
        fireRemovedLaterWithFlag(source, breakpoint, true);
    }


    /**
     * Fire breakpoint removed event.
     */
    public void fireRemovedLaterWithFlag(Object source, BreakpointBase breakpoint, boolean affectProxy) {
        postOnEventThread(new BreakpointEvent(source, 1, breakpoint,
                affectProxy));
    }


    /**
     * Fire breakpoint changed event.
     */
    public void fireChangedLater(Object source, BreakpointBase breakpoint) {
        fireChangedLaterWithFlag(source, breakpoint, true);
    }


    /**
     * Fire breakpoint changed event.
     */
    public void fireChangedLaterWithFlag(Object source, BreakpointBase breakpoint, boolean affectProxy) {
        postOnEventThread(new BreakpointEvent(source, 2, breakpoint,
                affectProxy));
    }

}
