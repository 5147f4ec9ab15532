/*
 * Package-private static helpers that fetch or format localized text by key through one
 * NdStringsLoader bound to this class. The format variants differ only in how many arguments they
 * pass on to the loader.
 */
package com.quarilix.devtools.extensions.exchange.smartforms;

import com.quarilix.util.NdStringsLoader;

public class NdStrings
{
    static String getString(String key)
    {
        return loader.get(key);
    }

    static String formatArgs(String key, Object msgArgs[])
    {
        return loader.format(key, msgArgs);
    }

    static String formatOne(String key, Object arg1)
    {
        return loader.format(key, arg1);
    }

    static String formatTwo(String key, Object arg1, Object arg2)
    {
        return loader.format(key, arg1, arg2);
    }

    static String formatThree(String key, Object arg1, Object arg2, Object arg3)
    {
        return loader.format(key, arg1, arg2, arg3);
    }

    static String formatFour(String key, Object arg1, Object arg2, Object arg3, Object arg4)
    {
        return loader.format(key, arg1, arg2, arg3, arg4);
    }

    /**
     * Created once at class load. It is tied to this class, so keys are resolved in this package's
     * string resources.
     */
    private static NdStringsLoader loader = new NdStringsLoader(com.quarilix.devtools.extensions.exchange.smartforms.NdStrings.class);
}
