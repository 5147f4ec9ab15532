package com.quarilix.ui.controls;

import com.quarilix.util.NdStringsLoader;

/**
 * Message strings for this package, loaded through an NdStringsLoader.
 */
public class NdStrings
{
	/**
	 * Built once when the class loads; every message lookup in this package goes through this one
	 * loader.
	 */
	private static NdStringsLoader loader =
		new NdStringsLoader (NdStrings.class);

//--P u b l i c   M e t h o d s------------------------------------------------

	/**
	 * Get the specified message string from the resource map.
	 *
	 */
	static String getString(String key)  {
		return loader.get(key);
	}

	/**
	 * Get the specified format string from the resource map and format
	 * it with the specified arguments.
	 */
	static String formatArray(String key, Object[] arguments) {
		return loader.format(key, arguments);
	}

	/**
	 * Get the specified format string from the resource map and format
	 * it with the one argument.
	 */
	static String formatOne(String key, Object arg)  {
		// formatOne through formatFour are fixed-count forms of formatArray.
		return loader.format(key, arg);
	}
	
	/**
	 * Get the specified format string from the resource map and format
	 * it with the two arguments.
	 */
	static String formatTwo(String key, Object arg1, Object arg2)  {
		return loader.format(key, arg1, arg2);
	}
	/**
	 * Get the specified format string from the resource map and format
	 * it with the three arguments.
	 */
	static String formatThree(String key, Object arg1, Object arg2, Object arg3)  {
		return loader.format(key, arg1, arg2, arg3);
	}

	/**
	 * Get the specified format string from the resource map and format
	 * it with the four arguments.
	 */
	static String formatFour(String key, Object arg1, Object arg2, Object arg3, 
						 Object arg4) {
		return loader.format(key, arg1, arg2, arg3, arg4);
	}
	
}
