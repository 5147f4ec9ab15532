package com.quarilix.devtools.extensions.exchange;

import com.quarilix.util.NdStringsLoader;

/**
 * Package-private lookup and formatting of this package's localized messages, all delegated to one
 * NdStringsLoader created for this class.
 */
public class  NdStrings
{
    private static NdStringsLoader stringsLoader = new NdStringsLoader(NdStrings.class);
    
    static String getString(String key)
    { return stringsLoader.get(key);}

    static String formatWithArray(String key, Object[] objs)
    { return stringsLoader.format(key, objs);}

    static String formatWithArg(String key, Object obj)
    { return stringsLoader.format(key, obj);}

    static String formatWithTwoArgs(String key, Object obj1, Object obj2)
    { return stringsLoader.format(key, obj1, obj2);}
    
    static String formatWithThreeArgs(String key, Object obj1, Object obj2, Object obj3)
    { return stringsLoader.format(key, obj1, obj2, obj3);}
    
    static String formatWithFourArgs(String key, Object obj1, Object obj2, Object obj3, Object obj4)
    { return stringsLoader.format(key, obj1, obj2, obj3, obj4);}
}
