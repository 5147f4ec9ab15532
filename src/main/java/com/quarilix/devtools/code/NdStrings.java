/*
 * Gives this package's code access to its strings through one shared loader, with accessors that
 * pass a key, and any format arguments, straight to it.
 */
package com.quarilix.devtools.code;

import com.quarilix.util.NdStringsLoader;

/**
 * Accessors for the localized strings of this package.
 */
public class NdStrings {
	
	/**
	 * Built once when the class is initialized and shared by every accessor.
	 */
	private static NdStringsLoader loader = new NdStringsLoader( NdStrings.class );

	static String getString (String key) {
		return loader.get(key);
	}
	
	/**
	 * Array form for more than four arguments.
	 */
	static String formatString (String key, Object[] args) { 
		return loader.format(key, args);  
	}
	 
	static String formatString (String key, Object arg) {
		return loader.format(key, arg);
	}
	 
	static String formatString (String key, Object arg0, Object arg1) { 
		return loader.format(key, arg0, arg1);
	}
	 
	static String formatString (String key, Object arg0, Object arg1, Object arg2) { 
		return loader.format(key, arg0, arg1, arg2);						
	}
	 
	static String formatString (String key, Object arg0, Object arg1, Object arg2, Object arg3) { 
		return loader.format(key, arg0, arg1, arg2, arg3);
	}

} // End of class NdStrings
