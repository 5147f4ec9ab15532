package com.quarilix.devtools.metaphor;

/**
 * Implementers refresh their display whenever the metaphor changes.
 */
public interface NdMetaphorChangeListener {

	/**
	 * Notification that the Metaphor has changed and should present changes to the user.
	 * 
	 */
	public void metaphorChanged();
}
