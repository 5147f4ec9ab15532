/*
 * Keeps a synchronized list of decision table graphic-options listeners and calls
 * decTableGraphicOptionsModified on each when fireGraphicOptionsChanged runs. Delivery works on a
 * snapshot array taken under the lock, so the loop itself runs without holding it. No event object
 * reaches the listeners: fireGraphicOptionsChanged passes null and deliver never reads its
 * argument.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.rules.AsyncEventDispatcher;
import com.quarilix.devtools.rules.DevOptionsEvent;

public class DecTableOptionsBroadcaster extends AsyncEventDispatcher {

    private java.util.Vector listeners = new java.util.Vector();

    public synchronized void addListener(DecTableGraphicOptionsListener listener) {
        listeners.addElement(listener);
    }

    public synchronized void removeListener(DecTableGraphicOptionsListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Synchronized like add and remove, so the snapshot never sees a half-finished change to the
     * Vector.
     */
    private synchronized DecTableGraphicOptionsListener[] copyListeners() {
        DecTableGraphicOptionsListener[] target = new DecTableGraphicOptionsListener[listeners.size()];
        listeners.copyInto(target);
        return target;
    }

    public void fireGraphicOptionsChanged() {
        DevOptionsEvent anEvent = null;
        deliver(anEvent);
    }

    protected void deliver(DevOptionsEvent anEvent) {
        // Make a copy of the listener list in case
        // anyone adds/removes listeners:

        DecTableGraphicOptionsListener[] listeners = copyListeners();

        // Send the event to all listeners:
        for (int i = 0; i < listeners.length; i++) {
            DecTableGraphicOptionsListener listener =
                    listeners[i];
            // Listeners are called in the order they were added; an exception thrown here stops
            // delivery to the rest.
            listener.decTableGraphicOptionsModified();
        }
    }
}
