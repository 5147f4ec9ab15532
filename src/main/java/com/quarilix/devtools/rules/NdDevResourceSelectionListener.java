package com.quarilix.devtools.rules;

import java.util.EventListener;

/**
 * NdDevResourceSelectionListener
 *
 * This interface defines a listener for receiving resource selection changes.
 */
public interface NdDevResourceSelectionListener extends EventListener {

    /**
     * This method will be called when a resource is selected
     * @param evt ResourceEvent2 conveying event data
     */
    public void resourceSelected(ResourceEvent2 evt);
}
