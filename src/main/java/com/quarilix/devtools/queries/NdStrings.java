/*
 * Static helpers for other classes in this package. They look up localized strings by key and
 * format them with one to four arguments or an array. Every call goes through one shared
 * `NdStringsLoader` bound to this class.
 */
package com.quarilix.devtools.queries;

import com.quarilix.util.NdStringsLoader;

public class NdStrings
{

    /**
     * Created once, when the class is initialised, and shared by every lookup and format call.
     */
    private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

    static String getString(String key) {
        return loader.get(key);
    }

    static String formatArray(String key, Object[] variables) {
        return loader.format(key, variables);
    }

    static String formatOne(String key, Object first)
    {
        return loader.format(key, first);
    }

	static String formatTwo(String key, Object first, Object second)
	{
		return loader.format(key, first, second);
	}

	static String formatThree(String key, Object first, Object second, Object third)
	{
		return loader.format(key, first, second, third);
	}

	static String formatFour(String key, Object first, Object second, Object third, Object fourth)
	{
		return loader.format(key, first, second, third, fourth);
	}


}
