package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.ui.IdEvent;

/**
 * Metaphor event.
 */
public class NdMetaphorEvent extends IdEvent {
    /**
     * Creates a new metaphor changed event.
     *
     * @param source
     *            the source.
     * @param id
     *            the event id.
     */
    public NdMetaphorEvent(Object source, int id) {
        // This adds no state; the source and the id are kept by IdEvent.
        super(source, id);
    }
}
