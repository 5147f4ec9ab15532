/*
 * Looks up text by key from a loader tied to this class. Each format overload forwards the key
 * together with one to four arguments, or an argument array, to the loader's matching method.
 */
package com.quarilix.devtools.ui.tablefilters;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {
   /**
    * Created once when the class initializes and shared by every static lookup.
    */
   private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

   static String getString(String key) {
      return loader.get(key);
   }

   static String format(String key, Object[] args) {
      return loader.format(key, args);
   }

   static String format(String key, Object arg1) {
      return loader.format(key, arg1);
   }

   static String format(String key, Object arg1, Object arg2) {
      return loader.format(key, arg1, arg2);
   }

   static String format(String key, Object arg1, Object arg2, Object arg3) {
      return loader.format(key, arg1, arg2, arg3);
   }

   static String format(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
      return loader.format(key, arg1, arg2, arg3, arg4);
   }
}
