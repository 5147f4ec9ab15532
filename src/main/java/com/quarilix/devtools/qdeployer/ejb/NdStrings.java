/*
 * Gives this package's classes static, package-private access to localized strings through one
 * NdStringsLoader created for NdStrings.class. getString looks a key up, and each format method
 * passes its key with one to four arguments, or an array, to the loader's format.
 */
package com.quarilix.devtools.qdeployer.ejb;

import com.quarilix.util.NdStringsLoader;

public class NdStrings
{
	private static NdStringsLoader stringsLoader = new NdStringsLoader(NdStrings.class);

	static String getString(String key)
	{
		return stringsLoader.get(key);
	}

	static String formatArray(String key, Object[] args)
	{
		return stringsLoader.format(key, args);
	}

	static String formatOne(String key, Object arg1)
	{
		return stringsLoader.format(key, arg1);
	}

	static String formatTwo(String key, Object arg1, Object arg2)
	{
		return stringsLoader.format(key, arg1, arg2);
	}

	static String formatThree(String key, Object arg1, Object arg2, Object arg3)
	{
		return stringsLoader.format(key, arg1, arg2, arg3);
	}

	static String formatFour(String key, Object arg1, Object arg2, Object arg3, Object arg4)
	{
		return stringsLoader.format(key, arg1, arg2, arg3, arg4);
	}
}
