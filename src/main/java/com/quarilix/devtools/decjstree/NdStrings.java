package com.quarilix.devtools.decjstree;

import com.quarilix.util.NdStringsLoader;

/**
 *	Package wide string resources.
 */
public class NdStrings
{
  /**
   *	Gets localized string.
   */
  static String get(String key)
  {
    // These helpers are package-private, so only classes in this package read strings through
    // them.
    return loader.get(key);
  }

  /**
   *	Gets localized string.
   */
  static String formatArray(String key, Object[] parameters)
  {
    return loader.format(key, parameters);
  }

  /**
   *	Gets localized string.
   */
  static String formatOne(String key, Object arg1)
  {
    return loader.format(key, arg1);
  }

  /**
   *	Gets localized string.
   */
  static String formatTwo(String key, Object arg1, Object arg2)
  {
    return loader.format(key, arg1, arg2);
  }

  /**
   *	Gets localized string.
   */
  static String formatThree(String key, Object arg1, Object arg2, Object arg3)
  {
    return loader.format(key, arg1, arg2, arg3);
  }

  /**
   *	Gets localized string.
   */
  static String formatFour(String key, Object arg1, Object arg2, Object arg3, Object arg4)
  {
    return loader.format(key, arg1, arg2, arg3, arg4);
  }

  /**
   * Keyed on this class, so every lookup reads this package's string resources; the loader is
   * built once, when the class initializes.
   */
  private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);
}
