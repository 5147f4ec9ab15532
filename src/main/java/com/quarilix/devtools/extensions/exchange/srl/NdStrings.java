/*
 * Looks up localized text by key for the SRL sink classes in this package, sending every lookup
 * and format call to one shared loader.
 */
package com.quarilix.devtools.extensions.exchange.srl;

import com.quarilix.util.NdStringsLoader;

public class NdStrings
{
  /**
   * Created once, when the class is initialized, from this class, and shared by every static
   * method below.
   */
  private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

  /**
   * The factory reads its display name and description through this, with the keys "SrlSinkName"
   * and "SrlSinkDescription".
   */
  static String getString(String key)
  {
    return loader.get(key);
  }

  /**
   * Passes any number of replacements as an array; the fixed-arity variants below pass theirs to
   * the loader's matching format overloads.
   */
  static String formatWithArray(String key, Object[] replacements)
  {
    return loader.format(key, replacements);
  }

  static String formatWithOneArg(String key, Object replacement)
  {
    return loader.format(key, replacement);
  }

  static String formatWithTwoArgs(String key, Object replacement1, Object replacement2)
  {
    return loader.format(key, replacement1, replacement2);
  }

  static String formatWithThreeArgs(String key, Object replacement1, Object replacement2, Object replacement3)
  {
    return loader.format(key, replacement1, replacement2, replacement3);
  }

  static String formatWithFourArgs(String key, Object replacement1, Object replacement2, Object replacement3, Object replacement4)
  {
    return loader.format(key, replacement1, replacement2, replacement3, replacement4);
  }

  /** The names NdAdvisorBuilderSrlSink calls the two- and three-argument formats by. */
  static String formatMessageTwoArgs(String key, Object replacement1, Object replacement2)
  {
    // Adds no behavior of its own: it forwards to formatWithTwoArgs, so any change there also
    // changes this.
    return formatWithTwoArgs(key, replacement1, replacement2);
  }

  static String formatMessageThreeArgs(String key, Object replacement1, Object replacement2, Object replacement3)
  {
    return formatWithThreeArgs(key, replacement1, replacement2, replacement3);
  }
}
