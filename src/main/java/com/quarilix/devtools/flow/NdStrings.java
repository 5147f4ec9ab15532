/*
 * Looks up and formats localized message strings for this package through one loader shared by the
 * class; each helper passes a key plus zero to four arguments straight to the loader.
 */
package com.quarilix.devtools.flow;

import com.quarilix.util.NdStringsLoader;

public class NdStrings
{
    private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);
    
    static String lookup(String key)
    {
        return loader.get(key);
    }
    
    /**
     * Array form, for passing any number of arguments.
     */
    static String formatArgs(String key, Object[] args)
    {
        return loader.format(key, args);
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
    
    static String formatFour(String key, Object arg1, Object arg2, Object arg3, 
        Object arg4)
    {
        return loader.format(key, arg1, arg2, arg3, arg4);
    }
}
