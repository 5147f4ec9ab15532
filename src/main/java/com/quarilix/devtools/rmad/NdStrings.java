/*
 * Package-private static helpers that resolve localized text for this package through one
 * NdStringsLoader, created once for this class. getString looks up a key. The format variants pass
 * one to four arguments, or an array, to the loader's format method for the same key.
 */
package com.quarilix.devtools.rmad;

import com.quarilix.util.NdStringsLoader;

/**
 * The following class uses the NdStringsLoader to look up strings from
 *  this package's NdStringsLoader.
 */
public class NdStrings {

    /**
     * This single loader, tied to this class, is shared by every lookup in the package.
     */
    private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

    static String getString(String key) {
        return loader.get(key);
    }

    static String formatArray(String key, Object[] args) {
        return loader.format(key, args);
    }

    static String formatOne(String key, Object arg1) {
        return loader.format(key, arg1);
    }

    static String formatTwo(String key, Object arg1, Object arg2) {
        return loader.format(key, arg1, arg2);
    }

    static String formatThree(String key, Object arg1, Object arg2, Object arg3) {
        return loader.format(key, arg1, arg2, arg3);
    }

    static String formatFour(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
        return loader.format(key, arg1, arg2, arg3, arg4);
    }
}
