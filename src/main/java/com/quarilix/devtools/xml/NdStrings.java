/*
 * Looks up localized text by key through one loader bound to this class. It also formats messages
 * that take one to four arguments, or an array of arguments.
 */
package com.quarilix.devtools.xml;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {
    /**
     * Created once when the class is initialized and shared by every static method here.
     */
    private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

    static String getString(String key) {
        return loader.get(key);
    }

    /**
     * The array form covers messages with more arguments than the fixed-arity helpers take.
     */
    static String formatWithArray(String key, Object[] args) {
        return loader.format(key, args);
    }

    static String formatWithOne(String key, Object arg1) {
        return loader.format(key, arg1);
    }

    static String formatWithTwo(String key, Object arg1, Object arg2) {
        return loader.format(key, arg1, arg2);
    }

    static String formatWithThree(String key, Object arg1, Object arg2, Object arg3) {
        return loader.format(key, arg1, arg2, arg3);
    }

    static String formatWithFour(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
        return loader.format(key, arg1, arg2, arg3, arg4);
    }

}
