/*
 * Gives the package's classes localized strings through one resource loader bound to this class.
 * The lookup and formatting methods forward to the loader with one to four arguments, or with an
 * array. The alias methods below map other call names onto those same methods. All methods are
 * package-private and static.
 */
package com.quarilix.devtools.extensions.exchange.mbpa;

import com.quarilix.util.NdStringsLoader;

public class NdStrings
{
    /**
     * One loader shared by every call.
     */
    static private NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

    static String lookup(String id)
    {
        return loader.get(id);
    }

    static String formatWithArray(String id, Object[] args)
    {
        return loader.format(id, args);
    }

    static String formatWithOne(String id, Object arg)
    {
        return loader.format(id, arg);
    }

    static String formatWithTwo(String id, Object arg1, Object arg2)
    {
        return loader.format(id, arg1, arg2);
    }

    static String formatWithThree(String id, Object arg1, Object arg2, Object arg3)
    {
        return loader.format(id, arg1, arg2, arg3);
    }

    static String formatWithFour(String id, Object arg1, Object arg2, Object arg3, Object arg4)
    {
        return loader.format(id, arg1, arg2, arg3, arg4);
    }

    /** Other names the package's callers use for the lookups above. */
    static String getString(String id)
    {
        // Each alias only forwards, so any change to lookup or formatting belongs in the methods
        // above.
        return lookup(id);
    }

    static String lookupString(String id)
    {
        return lookup(id);
    }

    static String formatWithArg(String id, Object arg)
    {
        return formatWithOne(id, arg);
    }

    static String formatString(String id, Object arg)
    {
        return formatWithOne(id, arg);
    }

    static String formatString(String id, Object arg1, Object arg2)
    {
        return formatWithTwo(id, arg1, arg2);
    }

    static String getFormattedString(String id, Object arg)
    {
        return formatWithOne(id, arg);
    }

    static String getFormattedString(String id, Object arg1, Object arg2)
    {
        return formatWithTwo(id, arg1, arg2);
    }
}
