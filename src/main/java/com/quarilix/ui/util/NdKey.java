package com.quarilix.ui.util;

/**
 * Holds no state, so every instance returns the same result for each key code.
 */
public class NdKey
{
	public static final String VERSION_ID = "$Revision$"; //$NON-NLS-1$

	/**
	 * Key code conversion; currently always returns 0.
	 */
	public int convert(int keycode)
	{
	    return 0;
	}
}
