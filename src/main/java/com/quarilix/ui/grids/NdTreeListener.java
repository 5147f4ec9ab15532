package com.quarilix.ui.grids;

import java.io.Serializable;
import java.util.EventListener;

/**
 * An interface for listening to NdTree events.
 */
public interface NdTreeListener extends EventListener, Serializable {

    /**
     * Called for each NdTree event; getId tells SELECT, ACTIVATE and FOCUS_CHANGE apart.
     */
    public void onTreeEvent(NdTreeEvent e);

}
