/*
 * Looks up localized text by key through one loader shared by the package. get returns a string,
 * and the format overloads insert one to four arguments, or an array of them. The getString,
 * getFormattedString and getErrorString helpers pass through to get and format.
 */
package com.quarilix.devtools.text;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {

    /**
     * Created once for the class and used for every lookup.
     */
    private static NdStringsLoader loader = 
    	new NdStringsLoader(NdStrings.class);

    static String get(String key) {
        return loader.get(key);
    }

    static String format(String key, Object[] args) {
        return loader.format(key, args);
    }

    static String format(String key, Object arg1) {
        return loader.format(key, arg1);
    }

    static String format(String key, Object arg1, Object arg2) {
        return loader.format(key, arg1, arg2);
    }

    static String format(String key, Object arg1, Object arg2, Object arg3) {
        return loader.format(key, arg1, arg2, arg3);
    }

    static String format(String key,
                         Object arg1,
                         Object arg2,
                         Object arg3,
                         Object arg4) {
        return loader.format(key, arg1, arg2, arg3, arg4);
    }

    static String getString(String key) {
        return get(key);
    }

    /** The string for the key with the one argument put in. */
    static String getFormattedString(String key, String arg) {
        return format(key, arg);
    }

    /** The string for the key with the name and the exception's message put in. */
    static String getErrorString(String key, String name, Exception e) {
        // When the exception has no message, its toString text is used, so the slot still gets
        // text.
        return format(key, name, e.getMessage() != null ? e.getMessage() : e.toString());
    }

}
