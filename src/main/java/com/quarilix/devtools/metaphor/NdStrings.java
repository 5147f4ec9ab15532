/*
 * Looks up localised strings and formatted messages for this package through one static loader
 * built from this class.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {
   private static NdStringsLoader loader;

   static {
      // Built once when the class loads; every accessor below hands the key and arguments to this
      // loader.
      loader = new NdStringsLoader(NdStrings.class);
   }

   static String getString(String key) {
      return loader.get(key);
   }

   static String formatWithArray(String key, Object[] items) {
      return loader.format(key, items);
   }

   static String formatWithOne(String key, Object item) {
      return loader.format(key, item);
   }

   static String formatWithTwo(String key, Object item1, Object item2) {
      return loader.format(key, item1, item2);
   }

   static String formatWithThree(String key, Object item1, Object item2, Object item3) {
      return loader.format(key, item1, item2, item3);
   }

   static String formatWithFour(String key, Object item1, Object item2, Object item3, Object item4) {
      return loader.format(key, item1, item2, item3, item4);
   }
}
