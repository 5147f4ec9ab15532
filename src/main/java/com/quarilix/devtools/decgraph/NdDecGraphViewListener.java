package com.quarilix.devtools.decgraph;

import java.util.EventListener;

/**
 * A listener for events from the decision graph designer that carries a node.
 *
 *
 */

public interface NdDecGraphViewListener extends EventListener {
    /**
     * Called with an event whose source is the node it concerns.
     */
    public void onViewEvent(NdDecGraphViewEvent _evt);
}
