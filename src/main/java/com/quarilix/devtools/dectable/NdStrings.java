/*
 * Looks up localized strings for this package through one NdStringsLoader tied to this class, with
 * helpers that format zero to four arguments or an argument array.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {
    /**
     * Created once when the class loads and shared by every lookup.
     */
    private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

    /**
     * These helpers are package-private, so code outside this package cannot call them even though
     * the class is public.
     */
    static String get(String key) {
        return loader.get(key);
    }

    /**
     * Takes the arguments as an array, while the other format helpers take a fixed number of
     * arguments.
     */
    static String formatArgs(String key, Object [] args) {
        return loader.format(key, args);
    }

    static String formatOne(String key, Object arg01) {
        return loader.format(key, arg01);
    }

    static String formatTwo(String key, Object arg01, Object arg02) {
        return loader.format(key, arg01, arg02);
    }

    static String formatThree(String key, Object arg01, Object arg02, Object arg03) {
        return loader.format(key, arg01, arg02, arg03);
    }

    static String formatFour(String key, Object arg01, Object arg02, Object arg03, Object arg04) {
        return loader.format(key, arg01, arg02, arg03, arg04);
    }
}
