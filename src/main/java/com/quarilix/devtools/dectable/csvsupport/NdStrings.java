package com.quarilix.devtools.dectable.csvsupport;

import com.quarilix.util.NdStringsLoader;

/**
 * Use this facade for retrieving strings from the resource loader.
 */
public class NdStrings
{
    /**
     * The resource loader for NdStrings; it does the work.
     */
    private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

    /**
     * Gets a String from the resources
     *
     * @param key The key of the string to get
     *
     * @return The String
     */
    static String getString(String key)
    {
        // Lookup is delegated entirely to the shared loader, which is created once when this class
        // loads.
        return loader.get(key);
    }

    /**
     * Format a typical message.
     *
     * @param key The key of the message format string to get
     * @param args The array of message formatting arguments
     * @return The String
     */
     static String formatArray(String key, Object[] args)
    {
        // The elements of args fill the placeholders {0}, {1}, ... in array order.
        return loader.format(key, args);
    }

        /**
     * Format a typical message from a key and an object
     *
     * @param key the message format key
     * @param arg1 the format argument "{0}"
     * @return the formatted string
     */
    static String formatOne(String key, Object arg1)
    {
        return loader.format(key, arg1);
    }

    /**
     * Format a typical message from a key and two objects.
     *
     * @param key The key of the message format string to get
     * @param arg1 the format argument "{0}"
     * @param arg2 the format argument "{1}"
     * @return The String
     */
    static String formatTwo(String key, Object arg1, Object arg2)
    {
        return loader.format(key, arg1, arg2);
    }

    /**
     * Format a typical message from a key and three objects
     *
     * @param key the message format key
     * @param arg1 the format argument "{0}"
     * @param arg2 the format argument "{1}"
     * @param arg3 the format argument "{2}"
     * @return the formatted string
     */
    static String formatThree(String key, Object arg1, Object arg2, Object arg3)
    {
        return loader.format(key, arg1, arg2, arg3);
    }

   /**
     * Format a typical message from a key and four objects
     *
     * @param key the message format key
     * @param arg1 the format argument "{0}"
     * @param arg2 the format argument "{1}"
     * @param arg3 the format argument "{2}"
     * @param arg4 the format argument "{3}"
     * @return the formatted string
     */
    static String formatFour(String key, Object arg1, Object arg2, Object arg3, Object arg4)
    {
        // formatOne to formatFour all go to the same loader.format and differ only in how many
        // arguments they pass.
        return loader.format(key, arg1, arg2, arg3, arg4);
    }
}
