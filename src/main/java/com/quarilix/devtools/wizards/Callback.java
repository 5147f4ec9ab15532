package com.quarilix.devtools.wizards;

/**
 * A callback without arguments.
 */
public interface Callback {
	/**
	 * Run the callback.
	 */
	public void execute();
}
