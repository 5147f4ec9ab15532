package com.quarilix.devtools.iwb;

import com.quarilix.util.NdStringsLoader;

/** String-handling class for package <code>com.quarilix.devtools.iwb</code>. */
public class NdStrings {

   // Methods
   // =======

   /**
    * Gets a localized string of this package.
    *
    * @param key string key
    * @return corresponding string
    */
   public static String getString(String key) {
      // All lookups and formatting go through one loader bound to this class.
      return s_loader.get(key);
   }

   /**
    * Formats a localized string of this package.
    *
    * @param key  string key
    * @param args string arguments
    * @return the formatted string
    */
   static String formatWithArray(String key, Object[] args) {
      // The format methods are package-private; only getString is reachable outside the package.
      return s_loader.format(key, args);
   }

   /**
    * Formats a localized string of this package.
    *
    * @param key  string key
    * @param arg0 string argument
    * @return the formatted string
    */
   static String formatWithOneArg(String key, Object arg0) {
      return s_loader.format(key, arg0);
   }

   /**
    * Formats a localized string of this package.
    *
    * @param key  string key
    * @param arg0 string argument 0
    * @param arg1 string argument 1
    * @return the formatted string
    */
   static String formatWithTwoArgs(String key, Object arg0, Object arg1) {
      return s_loader.format(key, arg0, arg1);
   }

   /**
    * Formats a localized string of this package.
    *
    * @param key  string key
    * @param arg0 string argument 0
    * @param arg1 string argument 1
    * @param arg2 string argument 2
    * @return the formatted string
    */
   static String formatWithThreeArgs(String key, Object arg0,
                                            Object arg1, Object arg2) {
      return s_loader.format(key, arg0, arg1, arg2);
   }

   /**
    * Formats a localized string of this package.
    *
    * @param key  string key
    * @param arg0 string argument 0
    * @param arg1 string argument 1
    * @param arg2 string argument 2
    * @param arg3 string argument 3
    * @return the formatted string
    */
   static String formatWithFourArgs(String key, Object arg0,
                                           Object arg1, Object arg2,
                                           Object arg3) {
      return s_loader.format(key, arg0, arg1, arg2, arg3);
   }

   /**
    * Formats a localized string of this package; the callers name it getFormattedString,
    * formatString, formatWithArg, or getString with arguments.
    *
    * @param key  string key
    * @param args string arguments
    * @return the formatted string
    */
   public static String getFormattedString(String key, Object... args) {
      return s_loader.format(key, args);
   }

   public static String formatString(String key, Object... args) {
      return getFormattedString(key, args);
   }

   static String formatWithArg(String key, Object arg0) {
      return s_loader.format(key, arg0);
   }

   public static String getString(String key, Object arg0, Object... args) {
      Object[] all = new Object[args.length + 1];
      all[0] = arg0;
      System.arraycopy(args, 0, all, 1, args.length);
      return s_loader.format(key, all);
   }

   // Fields
   // ======

   /** String loader for this package. */
   private static NdStringsLoader s_loader = new NdStringsLoader(NdStrings.class);

}
