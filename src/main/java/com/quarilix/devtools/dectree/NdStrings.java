/*
 * Package-level access to localized strings, where every method forwards to one NdStringsLoader
 * made for this class. getString looks up a key, and the format methods pass a key with one to
 * four arguments or with an array.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {
  /**
   * Created once when the class loads and shared by every call.
   */
  private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

  static String getString(String key) {
    return loader.get(key);
  }
  static String formatArray(String key, Object[] args) {
    return loader.format(key, args);
  }
  static String formatOne(String key, Object arg0) {
    return loader.format(key, arg0);
  }
  static String formatTwo(String key, Object arg0, Object arg1) {
    return loader.format(key, arg0, arg1);
  }
  static String formatThree(String key, Object arg0, Object arg1, Object arg2) {
    return loader.format(key, arg0, arg1, arg2);
  }
  static String formatFour(String key, Object arg0, Object arg1, Object arg2, Object arg3) {
    return loader.format(key, arg0, arg1, arg2, arg3);
  }
}
