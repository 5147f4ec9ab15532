package com.quarilix.devtools.rules;

import java.util.EventListener;

/**
 * Listener interface for changes to the developer options.
 */
public interface OptionsListener extends EventListener {
	/**
	 * Callback for processing changes in developer options.
	 * @param evt Event describing what options changed.
	 */
	void onNdDevOptionsEvent(DevOptionsEvent evt);
}
