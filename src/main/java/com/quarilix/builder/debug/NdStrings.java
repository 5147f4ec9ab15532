package com.quarilix.builder.debug;

import com.quarilix.util.NdStringsLoader;

/**
 * Single access point to this package's text resources. Every lookup and format call goes through
 * one shared loader.
 */
public class NdStrings
{
  /**
   * Bound to NdStrings.class, so text ids are resolved against resources belonging to this class.
   * Created once, at class initialisation.
   */
  private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

  /**
   * @param text_id Text identifier.
   * @return Text resource.
   */
  static String lookup(String text_id)
  {
    return (loader.get(text_id));
  }


  /**
   * @param text_id Text identifier.
   * @param args    Format arguments.
   * @return Text resource.
   */
  static String format(String text_id, Object[] args)
  {
    // This array form passes any number of arguments. The fixed-arity overloads below cover one to
    // four.
    return (loader.format(text_id, args));
  }


  /**
   * @param text_id Text identifier.
   * @param arg     Format argument.
   * @return Text resource.
   */
  static String format(String text_id, Object arg)
  {
    return (loader.format(text_id, arg));
  }


  /**
   * @param text_id Text identifier.
   * @param arg     Format argument.
   * @param arg1    Format argument.
   * @return Text resource.
   */
  static String format(String text_id, Object arg, Object arg1)
  {
    return (loader.format(text_id, arg, arg1));
  }


  /**
   * @param text_id Text identifier.
   * @param arg     Format argument.
   * @param arg1    Format argument.
   * @param arg2    Format argument.
   * @return Text resource.
   */
  static String format(String text_id, Object arg, Object arg1, Object arg2)
  {
    return (loader.format(text_id, arg, arg1, arg2));
  }


  /**
   * @param text_id Text identifier.
   * @param arg     Format argument.
   * @param arg1    Format argument.
   * @param arg2    Format argument.
   * @param arg3    Format argument.
   * @return Text resource.
   */
  static String format(String text_id, Object arg, Object arg1, Object arg2, Object arg3)
  {
    return (loader.format(text_id, arg, arg1, arg2, arg3));
  }
}
