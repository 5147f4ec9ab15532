package com.quarilix.ui.util;

import java.awt.Window;

/**
 * WindowHook defines the the interface for hooks for preparing (positioning)
 * newly created windows. By default this is no-op.
 */
public class WindowHook
{
	/**
	 * Returns the current Window Hook instance.
	 */
	public static WindowHook getInstance()
	{
		return instance;
	}

	/**
	 * Sets the current Window Hook instance, null restores the default hook.
	 */
	public static void setInstance(WindowHook windowHook)
	{
		// Null is replaced by a fresh default, so getInstance never returns null.
		if (windowHook == null)
			instance = new WindowHook();
		else
			instance = windowHook;
	}


	/**
	 * Called before the window is shown, returns the same window.
	 */
	public Window prepareWindow(Window window)
	{
		// Subclasses override this to position the window; it must return the window to be shown.
		return window;
	}

	/**
	 * Called right after the window is shown, returns the same window.
	 */
	public Window finishWindow(Window window)
	{
		return window;
	}

	/**
	 * This is the instance field holding the window hook.
	 */
	private static WindowHook instance = new WindowHook();
}
