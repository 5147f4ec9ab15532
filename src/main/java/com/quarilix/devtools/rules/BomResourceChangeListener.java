/*
 * Listener contract that receives an ExternalClassEvent when a BOM resource is added, removed or
 * changed, and carries a fixed LISTENER_NAME string.
 */
package com.quarilix.devtools.rules;

import java.util.EventListener;

public interface BomResourceChangeListener extends EventListener {
    public final static String LISTENER_NAME = "NdDevBomResourceChangedL";

    public void onBomResourceAdded(ExternalClassEvent event);
    public void onBomResourceRemoved(ExternalClassEvent event);
    public void onBomResourceChanged(ExternalClassEvent event);
}
