/*
 * Static access to this package's localized strings, backed by one loader bound to this class.
 * getString looks a key up as is. Each format overload forwards a key plus one to four arguments,
 * or an array, to the loader for substitution.
 */
package com.quarilix.devtools.metaphor.cellgroup;

import com.quarilix.util.NdStringsLoader;

public class NdStrings
{
  private static NdStringsLoader loader =
      new NdStringsLoader(NdStrings.class);

  static String getString(String pattern)
  {
    return loader.get(pattern);
  }
  
  static String format(String key, Object[] arguments)
  {
    return loader.format(key, arguments);
  }

  static String format(String key, Object argument)
  {
    return loader.format(key, argument);
  }
  
  static String format(String key,
      Object argument1, Object argument2)
  {
    return loader.format(key, argument1, argument2);
  }
  
  static String format(String key,
      Object argument1, Object argument2, Object argument3)
  {
    return loader.format(
        key, argument1, argument2, argument3);
  }
  
  static String format(String key, Object argument1,
      Object argument2, Object argument3, Object argument4)
  {
    return loader.format(key, argument1, argument2, argument3, argument4);
  }
}
