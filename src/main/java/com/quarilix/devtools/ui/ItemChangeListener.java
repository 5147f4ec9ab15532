/*
 * Event listener declaring one callback that takes a TableHeaderSelectionEvent.
 */
package com.quarilix.devtools.ui;

import java.util.EventListener;

public
interface ItemChangeListener
    extends EventListener
{
    // Events

    public void
    itemChanged(TableHeaderSelectionEvent e);
}
