/*
 * Wraps a single NdStringsLoader tied to this class, giving the package static lookup and
 * formatting of resource strings. getString fetches text by ID, and the format methods fill a
 * pattern with one to four arguments or an array. The methods are package-private, so only this
 * package uses them.
 */
package com.quarilix.devtools.cobol;

import com.quarilix.util.NdStringsLoader;

/**
 * An internal helper class for getting strings from resources.
 */
public class NdStrings {
	/**
	 * Created once when the class initializes and shared by every call.
	 */
	private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

	static String getString(String stringId) {
		return loader.get(stringId);
	}

	static String formatArgs(String formatId, Object[] args) {
		return loader.format(formatId, args);
	}

	static String formatOne(String formatId, Object arg) {
		return loader.format(formatId, arg);
	}

	static String formatTwo(String formatId, Object arg1, Object arg2) {
		return loader.format(formatId, arg1, arg2);
	}

	static String formatThree(String formatId, Object arg1, Object arg2, Object arg3) {
		return loader.format(formatId, arg1, arg2, arg3);
	}

	static String formatFour(String formatId, Object arg1, Object arg2, Object arg3, Object arg4) {
		return loader.format(formatId, arg1, arg2, arg3, arg4);
	}
}
