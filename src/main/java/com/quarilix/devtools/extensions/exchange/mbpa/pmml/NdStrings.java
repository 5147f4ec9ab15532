/*
 * Gives this package's classes localized messages by key, plus formatted messages with one helper
 * per argument count, all through one loader tied to this class.
 */
package com.quarilix.devtools.extensions.exchange.mbpa.pmml;

public class NdStrings
{

  /**
   * Created once when the class loads and shared by every helper.
   */
  private static com.quarilix.util.NdStringsLoader loader = new com.quarilix.util.NdStringsLoader(NdStrings.class);

  static String getString(String key)
  {
    return loader.get(key);
  }

  static String formatArray(String key, Object[] args)
  {
    return loader.format(key, args);
  }

  static String formatOne(String key, Object arg1)
  {
    return loader.format(key, arg1);
  }

  static String formatTwo(String key, Object arg1, Object arg2)
  {
    return loader.format(key, arg1, arg2);
  }
  
  static String formatThree(String key, Object arg1, Object arg2, Object arg3)
  {
    return loader.format(key, arg1, arg2, arg3);
  }
  
  static String formatFour(String key, Object arg1, Object arg2, Object arg3, Object arg4)
  {
    return loader.format(key, arg1, arg2, arg3, arg4);
  }

}
