/*
 * Gives this package's code localized text through one static loader bound to this class. Each
 * method passes a key, and either up to four arguments or an array, straight to the loader's get
 * or format.
 */
package com.quarilix.devtools.plugin;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {
	
	private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);
	
	static String getText(String key) {
		return loader.get(key);
	}
	static String formatArray(String key, Object[] params) {
		return loader.format(key, params);
	}
	static String formatOne(String key, Object param1) {
		return loader.format(key, param1);
	}
	static String formatTwo(String key, Object param1, Object param2) {
		return loader.format(key, param1, param2);
	}
	static String formatThree(String key, Object param1, Object param2, Object param3) {
		return loader.format(key, param1, param2, param3);
	}
	static String formatFour(String key, Object param1, Object param2, Object param3, Object param4) {
		return loader.format(key, param1, param2, param3, param4);
	}
}
