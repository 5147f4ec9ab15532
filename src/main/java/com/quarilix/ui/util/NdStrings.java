package com.quarilix.ui.util;

import com.quarilix.util.NdStringsLoader;

/**
 * This is sort of a convenience factory.
 * This way only one method is necessary to get at the  strings
 * regardless of what package they are in.
 */
public class NdStrings
{
	/**
	 * Loads the localized strings of this package.
	 */
	private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

	/**
	 * Fetch a NLS string encapsulated by this.
	 */
	static String getString(String key)
	{
		// Package-private, so only classes in this package look up strings through here.
		return loader.get(key);
	}

	/**
	 * Fetch a NLS string encapsulated by this.
	 * @param key key
	 * @param array array
	 * @return a NLS string 
	 */
	static String formatWithArray(String key, Object[] array)
	{
		// Use this form for more than four arguments; the fixed-arity forms cover one to four.
		return loader.format(key, array);
	}

	/**
	 * Fetch a NLS string encapsulated by this.
	 * @param key key
	 * @param arg1 arg
	 * @return a NLS string
	 */
	static String formatOne(String key, Object arg1)
	{
		return loader.format(key, arg1);
	}

	/**
	 * Fetch a NLS string encapsulated by this.
	 * @param key  key
	 * @param arg1 arg
	 * @param arg2 arg
	 * @return a NLS string
	 */
	static String formatTwo(String key, Object arg1, Object arg2)
	{
		return loader.format(key, arg1, arg2);
	}

	/**
	 * Fetch a NLS string encapsulated by this.
	 * @param key key
	 * @param arg1 arg
	 * @param arg2 arg
	 * @param arg3 arg
	 * @return a NLS string
	 */
	static String formatThree(String key, Object arg1, Object arg2, Object arg3)
	{
		return loader.format(key, arg1, arg2, arg3);
	}

	/**
	 * Fetch a NLS string encapsulated by this.
	 * @param key key
	 * @param arg1 arg
	 * @param arg2 arg
	 * @param arg3 arg
	 * @param arg4 arg
	 * @return a NLS string
	 */
	static String formatFour(String key, Object arg1, Object arg2, Object arg3, Object arg4)
	{
		return loader.format(key, arg1, arg2, arg3, arg4);
	}
}
