/*
 * Gives package code localized strings by key. Every lookup and argument formatting is delegated
 * to one shared NdStringsLoader, created for this class when it loads. The fixed-arity variants
 * let callers pass one to four arguments without building an array.
 */
package com.quarilix.devtools.ui;

import com.quarilix.util.NdStringsLoader;

public class NdStrings
{
    //=================================================================================================================
    // Class Members
    private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

    //=================================================================================================================
    // Internal API
    static String get(String key)
    {
        // Returns whatever the loader gives for the key; this class adds no fallback of its own.
        return loader.get(key);
    }

    static String formatArgs(String key, Object[] args)
    {
        return loader.format(key, args);
    }

    static String formatOne(String key, Object arg0)
    {
        return loader.format(key, arg0);
    }

    static String formatTwo(String key, Object arg0, Object arg1)
    {
        return loader.format(key, arg0, arg1);
    }

    static String formatThree(String key, Object arg0, Object arg1, Object arg2)
    {
        return loader.format(key, arg0, arg1, arg2);
    }

    static String formatFour(String key, Object arg0, Object arg1, Object arg2, Object arg3)
    {
        return loader.format(key, arg0, arg1, arg2, arg3);
    }
}
