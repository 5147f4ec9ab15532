/*
 * Static, package-private wrappers around one NdStringsLoader tied to this class, which look up a
 * localized string by key or fill a keyed pattern with one to four arguments. The reporters and
 * the dialog build their labels, headings and statement text through these methods, passing
 * pattern keys such as "PerfInfoTreeNode".
 */
package com.quarilix.devtools.reports.perf;

import com.quarilix.util.NdStringsLoader;

/**
 * Internationalized resource strings loader
 */

public class NdStrings {
    /**
     * A single loader is created when the class initializes and is shared by every call.
     */
    private static NdStringsLoader loader =
	    new NdStringsLoader (NdStrings.class);

    static String get (String sKey)
    {
        return loader.get (sKey);
    }

    /**
     * The argument array goes to the loader as is, for patterns that need more than four values.
     */
    static String formatArgs (String sKey, Object [] objParams)
    {
        return loader.format (sKey, objParams);
    }

    static String formatOne (String sKey, Object objParam)
    {
        return loader.format (sKey, objParam);
    }

    static String formatTwo (String sKey, Object objParam1, Object objParam2)
    {
        return loader.format (sKey, objParam1, objParam2);
    }

    static String formatThree (String sKey,
                               Object objParam1, Object objParam2, Object objParam3)
    {
        return loader.format (sKey, objParam1, objParam2, objParam3);
    }

    static String formatFour (String sKey, Object objParam1, Object objParam2,
                              Object objParam3, Object objParam4)
    {
        return loader.format (sKey, objParam1, objParam2, objParam3, objParam4);
    }
}
