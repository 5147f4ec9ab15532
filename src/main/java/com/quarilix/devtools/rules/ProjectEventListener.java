package com.quarilix.devtools.rules;

import java.util.EventListener;

/**
 * A listener for project events.
 */
public interface ProjectEventListener extends EventListener {

	/**
	 * Invoked when a <code>ProjectEvent</code> is generated.
	 * 
	 * @param event
	 *            The event object.
	 */
	void onNdDevProjectEvent(ProjectEvent event);
}
