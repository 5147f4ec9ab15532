/*
 * Gives package-private lookups of localized strings by key through a loader bound to this class.
 * The format helpers pass one to four arguments, or an array, to the loader's format.
 */
package com.quarilix.devtools.extensions.env.config;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {
  private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

  static String getString(String key) {
    return loader.get(key);
  }

  static String formatWithArray(String key, Object[] arg) {
    return loader.format(key, arg);
  }

  static String formatWithOne(String key, Object arg) {
    return loader.format(key, arg);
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
