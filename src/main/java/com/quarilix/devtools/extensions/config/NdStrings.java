/*
 * Package-private access to the config package's localized strings, such as the message the loader
 * raises when no ExtensionsConfig is found; one loader bound to this class serves every call,
 * passing the key and up to four arguments or an array to get or format.
 */
package com.quarilix.devtools.extensions.config;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {
  private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

  static String getString(String key) {
    return loader.get(key);
  }

  static String formatString(String key, Object[] arg) {
    return loader.format(key, arg);
  }

  static String formatString(String key, Object arg) {
    return loader.format(key, arg);
  }

  static String formatString(String key, Object arg0, Object arg1) {
    return loader.format(key, arg0, arg1);
  }

  static String formatString(String key, Object arg0, Object arg1, Object arg2) {
    return loader.format(key, arg0, arg1, arg2);
  }

  static String formatString(String key, Object arg0, Object arg1, Object arg2,
      Object arg3) {
    return loader.format(key, arg0, arg1, arg2, arg3);
  }

}
