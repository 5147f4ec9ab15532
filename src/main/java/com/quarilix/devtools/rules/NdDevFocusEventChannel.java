/*
 * Keeps a list of focus listeners and delivers focus events to them synchronously on the caller's
 * thread. Adding, removing and taking a snapshot are synchronized, but delivery runs over a copied
 * array outside the lock. A listener may therefore add or remove listeners while being notified
 * without changing the current round. Two event forms are built, one with code 0 and no value and
 * one with code 1 carrying a value. The alias methods at the end only forward to these.
 */
package com.quarilix.devtools.rules;

import java.awt.Component;
import java.util.Vector;

public class NdDevFocusEventChannel {
    private Vector listeners = new Vector();

    public synchronized void addListener(DevFocusListener l) {
        // Duplicates are not checked: a listener added twice is notified twice, and removeElement
        // drops only its first occurrence.
        listeners.addElement(l);
    }

    public synchronized void removeListener(DevFocusListener l) {
        listeners.removeElement(l);
    }

    private synchronized DevFocusListener[] getListeners() {
        DevFocusListener[] listen =
                        new DevFocusListener[listeners.size()];
        listeners.copyInto(listen);
        return listen;
    }

    private void dispatchEvent(DevFocusEvent event) {
        // Iterating a copy means a listener removed mid-dispatch still receives this event, and
        // one added mid-dispatch waits for the next.
        DevFocusListener[] listen = getListeners();

        for( int i = 0; i < listen.length; ++i )
            listen[i].onNdDevFocusEvent(event);
    }


    public void fireFocusEvent(Object source, Component focusTarget) {
        // Passes 0 and a null value, where fireFocusEventWithValue passes 1 and the caller's
        // value.
        DevFocusEvent event = new DevFocusEvent(source,
                0, focusTarget, null);

        dispatchEvent(event);
    }

    public void fireFocusEventWithValue(Object source, Component focusTarget,
            Object focusValue) {
        DevFocusEvent event = new DevFocusEvent(source,
                1, focusTarget, focusValue);

        dispatchEvent(event);
    }

    /*
     * The names below are the ones callers use for members held above under another name.
     */
    public void addFocusListener(DevFocusListener l) {
        addListener(l);
    }

    public void removeFocusListener(DevFocusListener l) {
        removeListener(l);
    }

    public void register(DevFocusListener l) {
        addListener(l);
    }

    public void unregister(DevFocusListener l) {
        removeListener(l);
    }

    public void addUnfocusableComponent(DevFocusListener l) {
        addListener(l);
    }

    public void removeUnfocusableComponent(DevFocusListener l) {
        removeListener(l);
    }

    public void focusChanged(Object source, Component focusTarget) {
        fireFocusEvent(source, focusTarget);
    }

    public void selectionChanged(Object source, Component focusTarget, Object focusValue) {
        fireFocusEventWithValue(source, focusTarget, focusValue);
    }
}
