package com.quarilix.devtools.rules;

import java.util.EventListener;

/**
 * Callback interface to notify clients of changes in marker settings.
 */
public interface MarkerListener extends EventListener {
	
	/**
	 * Callback method.
	 * @param event The marker settings that changed.
	 */
	void onMarkerChanged(MarkerEvent event);

}
