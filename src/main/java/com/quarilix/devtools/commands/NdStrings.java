/*
 * Gives the package's classes static access to their resource strings by passing every lookup and
 * format call on to one NdStringsLoader.
 */
package com.quarilix.devtools.commands;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {
   /**
    * Created once when the class initializes and shared by every method below.
    */
   private static NdStringsLoader loader = new NdStringsLoader( NdStrings.class );

	/**
	 * Returns the resource string for the key.
	 */
   static String get(String key){
 	  return loader.get(key);
 }

 static String format(String key, Object[] args) {
 	  return loader.format(key,args);
 }

 static String format(String key, Object arg) {
 	  return loader.format(key,arg);
 }

 static String format(String key, Object arg, Object arg2) {
 	  return loader.format(key,arg,arg2);
 }

 static String format(String key, Object arg, Object arg2, Object arg3) {
 	  return loader.format(key,arg,arg2,arg3);
 }

 static String format(String key, Object arg, Object arg2, Object arg3, Object arg4) {
 	  return loader.format(key,arg,arg2,arg3,arg4);
 }

    static String getString(String key) {
        return get(key);
    }

    /** The string for the key with the one argument put in. */
    static String getFormattedString(String key, String arg) {
        // The String argument resolves to the single-argument format overload.
        return format(key, arg);
    }

}
