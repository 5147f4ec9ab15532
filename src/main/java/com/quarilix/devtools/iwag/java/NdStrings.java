package com.quarilix.devtools.iwag.java;

import com.quarilix.util.NdStringsLoader;

/**
 * Implements text and string support
 */
public class NdStrings {

	/**
	 * One loader, tied to this class, serves all static lookups below.
	 */
	private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

	/**
	 * returns a resource string
	 * 
	 * @param key resource identifier
	 * @return resource string from the resource bundle
	 */
	static String getString(String key)
	{
		// Package-private: only classes in this package reach these helpers.
		return loader.get(key);
	}

	/**
	 * formats the resource string of the key with the given parameters.
	 * 
	 * @param key
	 * @param params
	 * @return formatted resource string
	 */
	static String formatArray(String key, Object[] params)
	{
		// The params array is handed to the loader as is, one entry per placeholder of the
		// resource string.
		return loader.format(key, params);
	}

	/**
	 * formats the resource string of the key with one parameter.
	 * 
	 * @param key
	 * @param param1
	 * @return formatted resource string
	 */
	static String formatOne(String key, Object param1)
	{
		// Convenience form of formatArray with one argument.
		return loader.format(key, param1);
	}

	/**
	 * formats the resource string of the key with two parameters.
	 * 
	 * @param key
	 * @param param1
	 * @param param2
	 * @return formatted resource string
	 */
	static String formatTwo(String key, Object param1, Object param2)
	{
		return loader.format(key, param1, param2);
	}

	/**
	 * formats the resource string of the key with three parameters.
	 * 
	 * @param key
	 * @param param1
	 * @param param2
	 * @param param3
	 * @return formatted resource string
	 */
	static String formatThree(String key, Object param1, Object param2, Object param3)
	{
		return loader.format(key, param1, param2, param3);
	}

	/**
	 * formats the resource string of the key with four parameters.
	 * 
	 * @param key
	 * @param param1
	 * @param param2
	 * @param param3
	 * @param param4
	 * @return formatted resource string
	 */
	static String formatFour(String key, Object param1, Object param2, Object param3, Object param4)
	{
		return loader.format(key, param1, param2, param3, param4);
	}
}
