package com.quarilix.ui.fields;

import com.quarilix.util.NdStringsLoader;

/**
 * Manages access to the localized strings of this package.
 */
public class NdStrings {
  /**
   * One loader per class, created when the class is loaded and keyed by this class, so every
   * lookup in the package shares it.
   */
  private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

  /**
   * Retrieves the specified string for the current locale.
   *
   * @param key the identifier of the string to be retrieved
   * @return the located string
   *
   * @see NdStringsLoader#get NdStringsLoader.get
   */
  static String getString(String key) {
    // Package-private: only classes in this package read these strings.
    return loader.get(key);
  }


  /**
   * Returns a formatted string, using the supplied message format key and arguments
   * for the current locale.
   *
   * @param key the message format key
   * @param arguments the arguments
   *
   * @see NdStringsLoader#format(String, Object[]) NdStringsLoader.format
   */
  static String formatWithArray(String key, Object[] arguments) {
    // Use this form when a message needs more than four arguments; the fixed-arity variants cover
    // one to four.
    return loader.format(key, arguments);
  }

  /**
   * Returns a formatted string, using the supplied message format key and arguments
   * for the current locale.
   *
   * @param key the message format key
   * @param arg1 first message specific argument
   *
   * @see NdStringsLoader#format(String, Object) NdStringsLoader.format
   */
  static String formatWithArg(String key, Object arg1) {
    // NdSplitDecimalField uses this for its parse error, passing the exception text as the single
    // argument.
    return loader.format(key, arg1);
  }

  /**
   * Returns a formatted string, using the supplied message format key and arguments
   * for the current locale.
   *
   * @param key the message format key
   * @param arg1 first message specific argument
   * @param arg2 second message specific argument
   *
   * @see NdStringsLoader#format(String, Object, Object) NdStringsLoader.format
   */
  static String formatWithTwoArgs(String key, Object arg1, Object arg2) {
    return loader.format(key, arg1, arg2);
  }

  /**
   * Returns a formatted string, using the supplied message format key and arguments
   * for the current locale.
   *
   * @param key the message format key
   * @param arg1 first message specific argument
   * @param arg2 second message specific argument
   * @param arg3 third message specific argument
   *
   * @see NdStringsLoader#format(String, Object, Object, Object) NdStringsLoader.format
   */
  static String formatWithThreeArgs(String key, Object arg1, Object arg2, Object arg3) {
    return loader.format(key, arg1, arg2, arg3);
  }

  /**
   * Returns a formatted string, using the supplied message format key and arguments
   * for the current locale.
   *
   * @param key the message format key
   * @param arg1 first message specific argument
   * @param arg2 second message specific argument
   * @param arg3 third message specific argument
   * @param arg4 fourth message specific argument
   *
   * @see NdStringsLoader#format(String, Object, Object, Object, Object) NdStringsLoader.format
   */
  static String formatWithFourArgs(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
    return loader.format(key, arg1, arg2, arg3, arg4);
  }

}
