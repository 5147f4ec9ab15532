/*
 * Looks up localized text for the pure-Java printers through one NdStringsLoader bound to this
 * class. Each method forwards its key and arguments unchanged to the loader's get or format.
 */
package com.quarilix.devtools.metaphor.print.java;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {
	/**
	 * Created once when the class loads, and shared by every helper below.
	 */
	private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

	/**
	 * The helpers are package-private, so only classes in this package can call them.
	 */
	static String getString(String key) {
		return loader.get(key);
	}

	static String formatArgs(String key, Object[] args) {
		return loader.format(key, args);
	}

	static String formatOne(String key, Object arg1) {
		return loader.format(key, arg1);
	}

	static String formatTwo(String key, Object arg1, Object arg2) {
		return loader.format(key, arg1, arg2);
	}

	static String formatThree(String key, Object arg1, Object arg2, Object arg3) {
		return loader.format(key, arg1, arg2, arg3);
	}

	static String formatFour(String key, Object arg1, Object arg2, Object arg3, Object arg4) {
		return loader.format(key, arg1, arg2, arg3, arg4);
	}
}
