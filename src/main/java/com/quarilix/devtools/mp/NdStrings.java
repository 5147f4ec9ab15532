package com.quarilix.devtools.mp;

import com.quarilix.util.NdStringsLoader;

/**
 * This class manages access to the language-specific
 * strings for this Java package.
 */
public class NdStrings {
	/**
	 * One loader shared by all callers, bound to this class, so keys resolve against this
	 * package's strings.
	 */
	private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);
	
	/**
	 * Package-private, so only classes in this package can look up these strings.
	 */
	static String getString(String key) {
		return loader.get(key);
	}

	static String formatWithArray(String key, Object[] args) {
		return loader.format(key, args);
	}
	

	/** Formats a localized string of this package; the callers name it getFormattedString. */
	static String getFormattedString(String key, Object... args) {
		return formatWithArray(key, args);
	}

	static String formatWithArg(String key, Object param1) {
		return loader.format(key, param1);
	}
	
	
	static String formatWithTwoArgs(String key, Object param1, Object param2) {
		return loader.format(key, param1, param2);
	}
	
	
	static String formatWithThreeArgs(String key, Object param1, Object param2, Object param3) {
		return loader.format(key, param1, param2, param3);
	}
	
	
	static String formatWithFourArgs(String key, Object param1, Object param2, Object param3, Object param4) {
		return loader.format(key, param1, param2, param3, param4);
	}
}
