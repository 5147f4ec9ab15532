package com.quarilix.ui.containers;

import java.io.Serializable;
import java.util.EventListener;

/**
 * A tab-set listener.
 *
 * @see NdTabSet
 */
public interface NdTabSetListener extends EventListener, Serializable 
{
    /**
     * A tab-set event has occured.
     *
     * @param event The tab-set event.
     */
    public void onTabSetEvent(NdTabSetEvent event);
}
