/*
 * Callback interface through which NdGridEvent instances are delivered.
 */
package com.quarilix.ui.grids;

import java.util.EventListener;

public interface NdGridListener extends EventListener {
	public static final String _listenerK="NdGridL";
	public void onGridEvent(NdGridEvent event);
}
