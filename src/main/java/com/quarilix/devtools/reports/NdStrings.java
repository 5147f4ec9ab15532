package com.quarilix.devtools.reports;

import com.quarilix.util.NdStringsLoader;

/**
 * NdStrings loads the strings and formats them for Reporting
 */
public class NdStrings
{
	//	------------------------------------
	//	Class Data
	//	------------------------------------

	/**
	 * The string loader for getting at the report strings
	 */
	private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);


	//	------------------------------------
	//	Static Functional Methods
	//	------------------------------------

	/**
	 * Get the named string.
	 */
	static String getString(String key)
	{
		// Every report string in this package goes through the single loader built for
		// NdStrings.class.
		return loader.get(key);
	}


	/**
	 * Format the named string's arguments
	 */
	static String formatArray(String key, Object[] args)
	{
		// The array form takes any number of arguments; the fixed forms cover one to four.
		return loader.format(key, args);
	}


	/**
	 * Format the named string's arguments.
	 */
	static String formatOne(String key, Object a1)
	{
		return loader.format(key, a1);
	}


	/**
	 * Format the named string's arguments.
	 */
	static String formatTwo(String key, Object a1, Object a2)
	{
		return loader.format(key, a1, a2);
	}


	/**
	 * Format the named string's arguments.
	 */
	static String formatThree(String key, Object a1, Object a2, Object a3)
	{
		return loader.format(key, a1, a2, a3);
	}


	/**
	 * Format the named string's arguments.
	 */
	static String formatFour(String key, Object a1, Object a2, Object a3, Object a4)
	{
		return loader.format(key, a1, a2, a3, a4);
	}
}
