/*
 * Package-private access to localized strings: every method forwards a key, plus any format
 * arguments, to one shared NdStringsLoader built for this class, with one overload for each
 * argument count.
 */
package com.quarilix.devtools.decisionmodel;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {

    static String getString(String key) {
        return loader.get(key);
    }

    static String formatWithArray(String key, Object args[]) {
        return loader.format(key, args);
    }

    static String formatWithArg(String key, Object arg) {
        return loader.format(key, arg);
    }

    static String formatWithTwoArgs(String key, Object arg1, Object arg2) {
        return loader.format(key, arg1, arg2);
    }

    static String formatWithThreeArgs(String key, Object arg1, Object arg2, Object arg3) {
        return loader.format(key, arg1, arg2, arg3);
    }

    static String formatWithFourArgs(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
        return loader.format(key, arg1, arg2, arg3, arg4);
    }

    /**
     * Built once during class initialization, which finishes before any static method above can
     * run.
     */
    private static NdStringsLoader loader = new NdStringsLoader(com.quarilix.devtools.decisionmodel.NdStrings.class);
}
