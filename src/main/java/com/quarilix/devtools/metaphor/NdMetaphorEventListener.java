package com.quarilix.devtools.metaphor;

/**
 * A listener interface for receiving metaphor events.
 * Whenever a metaphor event occurs, the listener object's metaphorChanged method is invoked.
 * 
 * @see NdMetaphorEvent
 */
public interface NdMetaphorEventListener {

    /**
     * Called when the metaphor has changed.
     * 
     * @param evt the metaphor change notification.
     */
    void metaphorChanged(NdMetaphorEvent evt);
}
