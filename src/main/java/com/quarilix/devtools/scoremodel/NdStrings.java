/*
 * Looks up localized text for this package through one shared loader bound to this class.
 * getString returns the entry for a key. The format variants pass an array or one to four
 * arguments to the loader, which fills them into the pattern stored under the key.
 */
package com.quarilix.devtools.scoremodel;

import com.quarilix.util.NdStringsLoader;

 public class NdStrings
 {
    private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

    static String getString(String i_key)
    {
        return loader.get(i_key);
    }

    static String formatArray(String i_key, Object[] i_args)
    {
        return loader.format(i_key, i_args);
    }

    static String formatOne(String i_key, Object i_arg1)
    {
        return loader.format(i_key, i_arg1);
    }

    static String formatTwo(String i_key, Object i_arg1, Object i_arg2)
    {
        return loader.format(i_key, i_arg1, i_arg2);
    }

    static String formatThree(String i_key, Object i_arg1, Object i_arg2,
                              Object i_arg3)
    {
        return loader.format(i_key, i_arg1, i_arg2, i_arg3);
    }

    static String formatFour(String i_key, Object i_arg1, Object i_arg2,
                             Object i_arg3, Object i_arg4)
    {
        return loader.format(i_key, i_arg1, i_arg2, i_arg3, i_arg4);
    }
}
