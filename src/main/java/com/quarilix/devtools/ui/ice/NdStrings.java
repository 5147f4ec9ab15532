/*
 * Gives the package string lookup and message formatting through one NdStringsLoader, which is
 * created for this class when the class is initialized. get returns the text for a key, and the
 * format methods pass one to four arguments, or an array, to the loader for that key.
 */
package com.quarilix.devtools.ui.ice;

import com.quarilix.util.NdStringsLoader;

/**
 * NdStrings.
 * Package level Strings helper.
 *
 */
public class NdStrings {
    /**
     * Strings loader.
     */
    private static NdStringsLoader loader;

    static {
        loader = new NdStringsLoader(NdStrings.class);
    }

    static String get(String key) {
       return loader.get(key);
    }

    static String formatArray(String key, Object[] args) {
        return loader.format(key, args);
    }

    static String format1(String key, Object arg) {
        return loader.format(key, arg);
    }

    static String format2(String key, Object arg1, Object arg2) {
        return loader.format(key, arg1, arg2);
    }

    static String format3(String key, Object arg1, Object arg2, Object arg3) {
        return loader.format(key, arg1, arg2, arg3);
    }

    static String format4(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
        return loader.format(key, arg1, arg2, arg3, arg4);
    }
}
