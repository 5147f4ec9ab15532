/*
 * Static access to this package's localized strings through one loader bound to this class. The
 * wrappers differ only in argument count and pass keys and arguments to the loader unchanged.
 */
package com.quarilix.devtools.com;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {
  /**
   * Built once when the class is initialized and shared by every lookup.
   */
  static private NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

  //NLS variants
  static String get(String keyId) {
    return loader.get(keyId);
  }

  /**
   * Takes the arguments as one array, for callers with more than four values or a count known only
   * at run time.
   */
  static String formatArray(String keyId, Object[] args) {
    return loader.format(keyId, args);
  }
  static String format(String keyId, Object arg) {
    return loader.format(keyId, arg);
  }
  static String formatTwo(String keyId, Object arg0, Object arg1) {
    return loader.format(keyId, arg0, arg1);
  }
  static String formatThree(String keyId, Object arg0, Object arg1, Object arg2) {
    return loader.format(keyId, arg0, arg1, arg2);
  }
  static String formatFour(String keyId, Object arg0, Object arg1, Object arg2, Object arg3) {
    return loader.format(keyId, arg0, arg1, arg2, arg3);
  }

  /** The names the wizard and the type-library panel call the two- and three-argument formats by. */
  static String formatPair(String keyId, Object arg0, Object arg1) {
    // Same result as formatTwo.
    return formatTwo(keyId, arg0, arg1);
  }
  static String getFormatted(String keyId, Object arg0, Object arg1, Object arg2) {
    // Same result as formatThree.
    return formatThree(keyId, arg0, arg1, arg2);
  }
}
