/*
 * The dialogs package's own localized text helper, with its own NdStringsLoader keyed on this
 * class rather than on the deploygen NdStrings. Each formatWith method hands the pattern and its
 * values, one to four or an array, straight to the loader.
 */
package com.quarilix.devtools.dialogs;

import com.quarilix.util.NdStringsLoader;

public class NdStrings
{
	/**
	 * Created once when the class loads and shared by every static method here.
	 */
	private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);
	static String getString(String key)
	{
		return loader.get(key);
	}
	/**
	 * The array form covers calls with more than four values.
	 */
	static String formatWithArray(String pattern, Object[] values)
	{
		return loader.format(pattern, values);
	}
	static String formatWithOne(String pattern, Object value)
	{
		return loader.format(pattern, value);
	}
	static String formatWithTwo(String pattern, Object first, Object second)
	{
		return loader.format(pattern, first, second);
	}
	static String formatWithThree(String pattern, Object first, Object second, Object third)
	{
		return loader.format(pattern, first, second, third);
	}
	static String formatWithFour(String pattern, Object first, Object second, Object third, Object fourth)
	{
		return loader.format(pattern, first, second, third, fourth);
	}

	/** The string for the key with the one argument put in. */
	static String getFormattedString(String key, String arg)
	{
		return formatWithOne(key, arg);
	}
}
