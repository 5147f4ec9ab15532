/*
 * Looks up localized strings for this package through a single NdStringsLoader bound to this
 * class, which is created when the class loads. Each method is a package-private static call that
 * forwards the key and any arguments to the loader's get or format.
 */
package com.quarilix.devtools.decgraph;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {
	
	private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

	static String lookup(String key) {
		return loader.get(key);
	}
	
	static String format(String key, Object[] values) {
		return loader.format(key, values);
	}

	static String formatOne(String key, Object value1) {
		return loader.format(key, value1);
	}
	
	static String formatTwo(String key, Object value1, Object value2) {
		return loader.format(key, value1, value2);
	}

	static String formatThree(String key, Object value1, Object value2, Object value3) {
		return loader.format(key, value1, value2, value3);
	}

	static String formatFour(String key, Object value1, Object value2, Object value3, Object value4) {
		return loader.format(key, value1, value2, value3, value4);
	}
	
}
