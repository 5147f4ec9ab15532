/*
 * Looks up the text for this package through an NdStringsLoader bound to this class; getString
 * returns an entry by key, and the format methods fill that entry with one to four arguments or an
 * array.
 */
package com.quarilix.devtools.srltemplates;

import com.quarilix.util.NdStringsLoader;

public class NdStrings
{
	//
	// Strings implementation
	//
	private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

	static String getString(String key)
	{
		return loader.get(key);
	}
	
	static String formatArgs(String key,Object[] args)
	{
		return loader.format(key,args);
	}
	
	static String formatOne(String key,Object arg1)
	{
		return loader.format(key,arg1);
	}

	static String formatTwo(String key,Object arg1,Object arg2)
	{
		return loader.format(key,arg1,arg2);
	}

	static String formatThree(String key,Object arg1,Object arg2,Object arg3)
	{
		return loader.format(key,arg1,arg2,arg3);
	}

	static String formatFour(String key,Object arg1,Object arg2,Object arg3,Object arg4)
	{
		return loader.format(key,arg1,arg2,arg3,arg4);
	}
}
