/*
 * Looks up text for a key from the resource file tied to this class and fills in message
 * arguments. Each package-private static method hands its key and arguments directly to one shared
 * NdStringsLoader.
 */
package com.quarilix.devtools.iwag;

import com.quarilix.util.NdStringsLoader;

/**
 * Utility object used to retrieve strings corresponding to a key in a resource
 * file.
 */
public class NdStrings {
    /**
     * Created once, when the class is initialized, and shared by every method below.
     */
    private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);
    static String getString(String key) {
        return loader.get(key);
    }
    /**
     * The array elements are passed on as the message arguments, in array order.
     */
    static String formatWithArray(String key, Object[] configFilesRead) {
        return loader.format(key, configFilesRead);
    }
    static String formatWithOne(String key, Object type) {
        return loader.format(key, type);
    }
    static String formatWithTwo(String key, Object arg0, Object arg1) {
        return loader.format(key, arg0, arg1);
    }
    static String formatWithThree(String key, Object arg0, Object arg1, Object arg2) {
        return loader.format(key, arg0, arg1, arg2);
    }
    static String formatWithFour(String key, Object arg0, Object arg1, Object arg2, Object arg3) {
        return loader.format(key, arg0, arg1, arg2, arg3);
    }
}
