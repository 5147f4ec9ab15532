/*
 * Looks up this package's text through one NdStringsLoader bound to the NdStrings class; getText
 * returns the text for a key, and the format methods pass one to four arguments, or an array, to
 * the loader's format.
 */
package com.quarilix.devtools.aai;

import com.quarilix.util.NdStringsLoader;

/** NdStrings - provides access to text resources. */

public class NdStrings {

    /**
     * Created once when the class loads and shared by every call.
     */
    private static NdStringsLoader loader=new NdStringsLoader(NdStrings.class);

    static String getText(String key) { return loader.get(key); }

    static String formatArray(String key, Object[] args) { return loader.format(key,args); }

    static String formatOne(String key, Object arg1) { return loader.format(key,arg1); }

    static String formatTwo(String key, Object arg1, Object arg2) { return loader.format(key,arg1,arg2); }

    static String formatThree(String key, Object arg1, Object arg2, Object arg3) { return loader.format(key,arg1,arg2,arg3); }

    static String formatFour(String key, Object arg1, Object arg2, Object arg3, Object arg4) { return loader.format(key,arg1,arg2,arg3,arg4); }
}
