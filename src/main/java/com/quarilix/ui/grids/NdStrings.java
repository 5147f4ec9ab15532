/*
 * Package-private static helpers route every text lookup and formatting call for this package
 * through one shared loader, looking up strings by id.
 */
package com.quarilix.ui.grids;

import com.quarilix.util.NdStringsLoader;

/**
 * Access to the localized strings of this package.
 */
public class NdStrings {

    /**
     * Built once at class initialization from this class and shared by all helpers below.
     */
    private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

    static String get(String id) {
        return loader.get(id);
    }

    /**
     * Passes the whole argument array, while the helpers after it take one to four separate
     * arguments.
     */
    static String formatArray(String id, Object[] args) {
        return loader.format(id, args);
    }

    static String formatOne(String id, Object a1) {
        return loader.format(id, a1);
    }

    static String formatTwo(String id, Object a1, Object a2) {
        return loader.format(id, a1, a2);
    }

    static String formatThree(String id, Object a1, Object a2, Object a3) {
        return loader.format(id, a1, a2, a3);
    }

    static String formatFour(String id, Object a1, Object a2, Object a3, Object a4) {
        return loader.format(id, a1, a2, a3, a4);
    }

} // class NdStrings
