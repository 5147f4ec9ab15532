/*
 * Package-private static helpers that return the text for a key, or that text formatted with one
 * to four arguments or an argument array, each by delegating to a single shared NdStringsLoader.
 */
package com.quarilix.devtools.extensions.generation.xml;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {

    /**
     * Created once when the class loads, from this class, and shared by every method.
     */
    private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

    static String getText(String key) {
        return loader.get(key);
    }

    static String formatText(String key, Object[] args) {
        return loader.format(key, args);
    }

    static String formatText(String key, Object arg) {
        return loader.format(key, arg);
    }

    static String formatText(String key, Object arg1, Object arg2) {
        return loader.format(key, arg1, arg2);
    }

    static String formatText(String key, Object arg1, Object arg2, Object arg3) {
        return loader.format(key, arg1, arg2, arg3);
    }

    static String formatText(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
        return loader.format(key, arg1, arg2, arg3, arg4);
    }
}
