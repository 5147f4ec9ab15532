package com.quarilix.devtools.rules;

import java.util.EventListener;

/**
 * Listener for compilation events.
 */
public interface ResourceListener extends EventListener {
	
	/**
	 * Callback method that receives compilation events.
	 * @param event Resource compilation event object.
	 */
	void onResourceChanged(CompilationEvent event);
	
}
