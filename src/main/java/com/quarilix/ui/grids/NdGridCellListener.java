/*
 * Callback that gets an AWT event together with the grid cell position it relates to.
 */
package com.quarilix.ui.grids;

import java.awt.AWTEvent;
import java.util.EventListener;

public interface NdGridCellListener extends EventListener {

	public static final String _listenerK = "NdGridCellL";

	public void onCellEvent(NdGridCellPos cellPos, AWTEvent event);
}
