/*
 * Looks up and formats strings for this package through one shared NdStringsLoader built from this
 * class. The package-private methods differ only in how many format arguments they forward to the
 * loader.
 */
package com.quarilix.devtools.extensions.exchange.base;

import com.quarilix.util.NdStringsLoader;

public class NdStrings
{
    static String getString(String id)
    {
        return loader.get(id);
    }

    static String formatArray(String id, Object arguments[])
    {
        return loader.format(id, arguments);
    }

    static String formatOne(String id, Object argument)
    {
        return loader.format(id, argument);
    }

    static String formatTwo(String id, Object argument1, Object argument2)
    {
        return loader.format(id, argument1, argument2);
    }

    static String formatThree(String id, Object argument1, Object argument2, Object argument3)
    {
        return loader.format(id, argument1, argument2, argument3);
    }

    static String formatFour(String id, Object argument1, Object argument2, Object argument3, Object argument4)
    {
        return loader.format(id, argument1, argument2, argument3, argument4);
    }

    static
    {
        // Runs once at class initialization, so loader is set before any static method can use it.
        loader = new NdStringsLoader(com.quarilix.devtools.extensions.exchange.base.NdStrings.class);
    }

    private static NdStringsLoader loader;
}
