package com.quarilix.devtools.extensions.exchange.config;

import com.quarilix.util.NdStringsLoader;

/**
 * Gets localized strings for the UI
 */
public class NdStrings
{
    /**
     * String loader
     */
    private static NdStringsLoader loader =
        new NdStringsLoader(NdStrings.class);
    
    /**
     * Return the string associated to <code>name</code>
     *
     * @param name name of the string
     * @return the string value
     */
    static String get(String name)
    {
        // All lookups go through one loader, created once when this class loads and shared by
        // every caller.
        return loader.get(name);
    }

    /**
     * Formats the string
     *
     * @param name name of the string
     * @param arguments arguments for formatting
     * @return the formatted string
     */    
    static String formatArgs(String name, Object [] arguments)
    {
        // The arguments array is handed to the loader as given. The formatOne to formatFour
        // variants take one to four arguments directly.
        return loader.format(name, arguments);
    }

    /**
     * Formats the string
     *
     * @param name name of the string
     * @param arg0 argument for formatting
     * @return the formatted string
     */    
    static String formatOne(String name, Object arg0)
    {
        // The name selects the string to format, and arg0 is its only argument.
        return loader.format(name, arg0);
    }

    /**
     * Formats the string
     *
     * @param name name of the string
     * @param arg0 first argument for formatting
     * @param arg1 second argument for formatting
     * @return the formatted string
     */    
    static String formatTwo(String name, Object arg0, Object arg1)
    {
        return loader.format(name, arg0, arg1);
    }
    
    /**
     * Formats the string
     *
     * @param name name of the string
     * @param arg0 first argument for formatting
     * @param arg1 second argument for formatting
     * @param arg2 third argument for formatting
     * @return the formatted string
     */    
    static String formatThree(String name, Object arg0, Object arg1, Object arg2)
    {
        return loader.format(name, arg0, arg1, arg2);
    }

    /**
     * Formats the string
     *
     * @param name name of the string
     * @param arg0 first argument for formatting
     * @param arg1 second argument for formatting
     * @param arg2 third argument for formatting
     * @param arg3 fourth argument for formatting
     * @return the formatted string
     */    
    static String formatFour(String name, Object arg0, Object arg1, Object arg2, Object arg3)
    {
        return loader.format(name, arg0, arg1, arg2, arg3);
    }
}
