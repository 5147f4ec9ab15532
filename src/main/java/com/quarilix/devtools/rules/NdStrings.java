/*
 * Looks up localized strings by key through one shared NdStringsLoader, either as stored or with
 * one to four arguments formatted in. Every format overload delegates to the loader, and the alias
 * methods forward to the matching overload.
 */
package com.quarilix.devtools.rules;

import com.quarilix.util.NdStringsLoader;

/** This class is used to load strings for a given key.
  */
public class NdStrings
{
	/**
	 * Created once when the class loads and shared by every method, with NdStrings.class given to
	 * the loader.
	 */
	private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

	public static String get(String key)
	{
		return loader.get(key);
	}

	/**
	 * Takes the arguments as an array, for callers with more than the fixed overloads accept.
	 */
	static String formatArray(String key, Object[] args)
	{
		return loader.format(key, args);
	}

	static String format(String key, Object arg1)
	{
		return loader.format(key, arg1);
	}

	static String format(String key, Object arg1, Object arg2)
	{
		return loader.format(key, arg1, arg2);
	}

	static String format(String key, Object arg1, Object arg2, Object arg3)
	{
		return loader.format(key, arg1, arg2, arg3);
	}

	static String format(String key, Object arg1, Object arg2, Object arg3, Object arg4)
	{
		return loader.format(key, arg1, arg2, arg3, arg4);
	}

	/**
	 * Other names under which callers format with two or three arguments.
	 */
	static String formatWithTwoArgs(String key, Object arg1, Object arg2)
	{
		return format(key, arg1, arg2);
	}

	static String formatPair(String key, Object arg1, Object arg2)
	{
		return format(key, arg1, arg2);
	}

	static String formatMessage(String key, Object arg1, Object arg2, Object arg3)
	{
		return format(key, arg1, arg2, arg3);
	}
}
