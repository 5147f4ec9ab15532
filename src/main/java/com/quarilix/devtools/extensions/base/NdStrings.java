package com.quarilix.devtools.extensions.base;

import com.quarilix.util.NdStringsLoader;

/**
 * This class contain strings that will be used to report proper problems to the user.
 */
public class NdStrings
{
  /**
   * One static loader, bound to this class, serves every lookup. All methods here only delegate to
   * it.
   */
  private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);


  /**
   * Method will return requested string.
   */
  static String get(String pattern)
  {
    // These methods are package-private, so only classes of this package, such as the manager's
    // load errors, report through these strings.
    return loader.get(pattern);
  }


  /**
   * Method will return requested string formatted with the given arguments.
   */
  static String format(String pattern, Object[] args)
  {
    return loader.format(pattern, args);
  }


  /**
   * Method will return requested string formatted with the given argument.
   */
  static String format(String pattern, Object value1)
  {
    // The fixed-arity overloads let callers pass one to four values without building an array.
    return loader.format(pattern, value1);
  }


  /**
   * Method will return requested string formatted with the given arguments.
   */
  static String format(String pattern, Object value1, Object value2)
  {
    return loader.format(pattern, value1, value2);
  }


  /**
   * Method will return requested string formatted with the given arguments.
   */
  static String format(String pattern, Object value1, Object value2, Object value3)
  {
    return loader.format(pattern, value1, value2, value3);
  }


  /**
   * Method will return requested string formatted with the given arguments.
   */
  static String format(String pattern, Object value1, Object value2, Object value3, Object value4)
  {
    return loader.format(pattern, value1, value2, value3, value4);
  }


}
