package com.quarilix.devtools.extensions.exchange.mb4dt;

import com.quarilix.util.NdStringsLoader;

/**
 * String resource loader for the package.
 */
public class NdStrings 
{
    /**
     * One loader for the package, created when the class loads and shared by all callers.
     */
    private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

    /**
     * Gets a localized string value for the key.
     * @param key String
     * @return String
     */
    static String getString(String key)
    {
        // Package-private, so only classes in this package resolve keys through it.
        return loader.get(key);
    }
    /**
     * Gets a localized, formatted string value for the key.
     * @param key String
     * @return String
     */
    static String formatArgs(String key,Object[] params)
    {
        return loader.format(key,params);
    }
    /**
     * Gets a localized, formatted string value for the key.
     * @param key String
     * @return String
     */
    static String formatOne(String key,Object p1)
    {
        // Fixed-arity helpers that forward to the loader's format, one per argument count.
        return loader.format(key, p1);
    }
    /**
     * Gets a localized, formatted string value for the key.
     * @param key String
     * @return String
     */
    static String formatTwo(String key,Object p1,Object p2)
    {
        return loader.format(key, p1,p2);
    }
    /**
     * Gets a localized, formatted string value for the key.
     * @param key String
     * @return String
     */
    static String formatThree(String key,Object p1,Object p2,Object p3)
    {
        return loader.format(key, p1,p2,p3);
    }
    /**
     * Gets a localized, formatted string value for the key.
     * @param key String
     * @return String
     */
    static String formatFour(String key,Object p1,Object p2,Object p3,Object p4)
    {
        return loader.format(key, p1, p2, p3, p4);
    }

}
