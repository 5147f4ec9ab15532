/*
 * Gives this package its localized strings. One static loader, built for this class, serves get,
 * which looks up a key, and the format helpers, which pass a key plus an array or one to four
 * arguments to the loader's format.
 */
package com.quarilix.devtools.explorer;

import com.quarilix.util.NdStringsLoader;

public class NdStrings
{
	/**
	 * localizable strings for this package
	 */
	private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);
	
	static String get(String key)
	{
		return loader.get(key);
	}
	
	static String formatArray(String key, Object[] infos)
	{
		return loader.format(key, infos);	
	}
	
	static String formatOne(String key, Object one)		
	{
		return loader.format(key, one);
	}
	
	static String formatTwo(String key, Object one, Object two)	   
	{
		return loader.format(key, one, two);
	}
	
	static String formatThree(String key, Object one, Object two, Object three)
	{
		return loader.format(key, one, two, three);
	}
	
	static String formatFour(String key, Object one, Object two, Object three, Object four)
	{
		return loader.format(key, one, two, three, four);
	}
}
