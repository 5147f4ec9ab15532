/*
 * Gives package-level access to localized message text. One NdStringsLoader tied to this class is
 * created when the class loads. getMessage looks a message up by key, and the formatMessage
 * overloads pass an array or one to four arguments to the loader to fill into the keyed message.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml.extensibility;

import com.quarilix.util.NdStringsLoader;

public class NdStrings
{

    private static NdStringsLoader loader;

    /**
     * The loader is created once, in the static initializer, before any lookup can run.
     */
    static
    {
        loader = new NdStringsLoader(NdStrings.class);
    }

    static String getMessage(String index)
    {
        return loader.get(index);
    }

    /**
     * The array form covers any argument count; the fixed overloads below take one to four
     * arguments directly.
     */
    static String formatMessage(String index,
                                Object[] args)
    {
        return loader.format(index,
                             args);
    }

    static String formatMessage(String index,
                                Object arg)
    {
        return loader.format(index,
                             arg);
    }

    static String formatMessage(String index,
                                Object arg1,
                                Object arg2)
    {
        return loader.format(index,
                             arg1,
                             arg2);
    }

    static String formatMessage(String index,
                                Object arg1,
                                Object arg2,
                                Object arg3)
    {
        return loader.format(index,
                             arg1,
                             arg2,
                             arg3);
    }

    static String formatMessage(String index,
                                Object arg1,
                                Object arg2,
                                Object arg3,
                                Object arg4)
    {
        return loader.format(index,
                             arg1,
                             arg2,
                             arg3,
                             arg4);
    }

}
