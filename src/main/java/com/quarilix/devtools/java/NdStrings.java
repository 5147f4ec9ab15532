/*
 * Gives static access to this package's localized strings through one loader tied to NdStrings.
 * get returns the text for a key. Each formatN method passes one to four arguments to the loader's
 * format, and formatArray passes an array.
 */
package com.quarilix.devtools.java;

import com.quarilix.util.NdStringsLoader;

/**
 * Interface class for Strings resource
 *
 */

public class NdStrings {

  private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

  static String get(String key) {
    return loader.get(key);
  }

  static String formatArray(String key, Object[] args) {
    return loader.format(key, args);
  }

  static String format1(String key, Object arg1) {
    return loader.format(key, arg1);
  }

  static String format2(String key, Object arg1, Object arg2) {
    return loader.format(key, arg1, arg2);
  }

  static String format3(String key, Object arg1, Object arg2, Object arg3) {
    return loader.format(key, arg1, arg2, arg3);
  }

  static String format4(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
    return loader.format(key, arg1, arg2, arg3, arg4);
  }
}
