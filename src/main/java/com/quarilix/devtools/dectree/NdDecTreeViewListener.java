/*
 * Listener called with each decision-tree view event.
 */
package com.quarilix.devtools.dectree;

import java.util.EventListener;

public interface NdDecTreeViewListener extends EventListener
{
    public void onViewEvent(NdDecTreeViewEvent event);
}
