/*
 * Listener for resource events, each delivered through onNdDevResourceEvent.
 */
package com.quarilix.devtools.rules;

import java.util.EventListener;

public interface ResourceEventListener  extends EventListener {
	
	public void onNdDevResourceEvent(ResourceEvent e);

}
