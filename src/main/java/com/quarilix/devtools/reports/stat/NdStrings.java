package com.quarilix.devtools.reports.stat;

import com.quarilix.util.NdStringsLoader;

/**
 * Provides strings for this package.
 */
public class NdStrings {

   /**
    * One loader per class, created when the class loads and shared by every lookup in this
    * package.
    */
   private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

   /**
    * Package-private, so only classes in this package use these strings.
    */
   static String get(String key) {
      return loader.get(key);
   }

   /**
    * Get Message from given key
    * @param key key value
    * @param messageFormat array of arguments
    * @return formated message
    */
   static String formatWithArray (String key , Object[] messageFormat) {
      // The array form passes any number of message arguments. The fixed-count variants below pass
      // one to four arguments to the same loader.format.
      return loader.format (key , messageFormat);
   }

   
   /**
    * Get Message from given key
    * @param key key value
    * @param arg0 argument
    * @return formated message
    */
   static String formatWithOne (String key , Object arg0) {
      return loader.format (key , arg0);
   }


   /**
    * Get Message from given key
    * @param key key value
    * @param arg0 argument
    * @param arg1 argument
    * @return formated message
    */
   static String formatWithTwo (String key , Object arg0 , Object arg1) {
      return loader.format (key , arg0 , arg1);
   }
   /**
    * Get Message from given key
    * @param key key value
    * @param arg0 argument
    * @param arg1 argument
    * @param arg2 argument
    * @return formated message
    */
   static String formatWithThree (String key , Object arg0 , Object arg1, Object arg2) {
      return loader.format (key , arg0 , arg1, arg2);
   }

   /**
    * Get Message from given key
    * @param key key value
    * @param arg0 argument
    * @param arg1 argument
    * @param arg2 argument
    * @param arg3 argument
    * @return formated message
    */
   static String formatWithFour (String key , Object arg0 , Object arg1, Object arg2, Object arg3) {
      return loader.format (key , arg0 , arg1, arg2, arg3);
   }
}
