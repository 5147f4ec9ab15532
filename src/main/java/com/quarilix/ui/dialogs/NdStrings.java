/*
 * Gives the dialog classes package-only access to localized text. Every method forwards to one
 * static NdStringsLoader bound to this class: getString looks up a key, and the format methods
 * fill a pattern with arguments.
 */
package com.quarilix.ui.dialogs;

import com.quarilix.util.NdStringsLoader;

/**
 * Strings for the classes in package com.quarilix.ui.dialogs.
 */
public class NdStrings {

    /**
     * Created once when the class initializes and shared by every call.
     */
    private static NdStringsLoader loader =
        new NdStringsLoader(NdStrings.class);

    static String getString(String key) {
        return loader.get(key);
    }

    static String formatArgs(String pattern, Object arguments[]) {
        return loader.format(pattern, arguments);
    }

    /**
     * These fixed-count wrappers each call the loader.format overload that takes the same number
     * of arguments.
     */
    static String formatOne(String pattern,
                            Object a) {
        return loader.format(pattern, a);
    }
    static String formatTwo(String pattern,
                            Object a,Object b) {
        return loader.format(pattern, a, b);
    }
    static String formatThree(String pattern,
                              Object a,Object b,Object c) {
        return loader.format(pattern, a, b, c);
    }
    static String formatFour(String pattern,
                             Object a,Object b,Object c,Object d) {
        return loader.format(pattern, a, b, c, d);
    }
}
