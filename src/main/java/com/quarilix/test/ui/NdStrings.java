/*
 * Resolves this package's UI text through one NdStringsLoader tied to the NdStrings class:
 * getString looks up a key, and each formatWith method passes its format argument and values to
 * the loader's format. The numbered variants differ only in how many values they pass.
 */
package com.quarilix.test.ui;

import com.quarilix.util.NdStringsLoader;

class NdStrings {

	/**
	 * Created once when the class loads and shared by every caller.
	 */
	static private NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

	static String getString(String key) {
		return loader.get(key);
	}

	static String formatWithArray(String format, Object[] args) {
		return loader.format(format, args);
	}

	static String formatWithArg(String format, Object arg) {
		return loader.format(format, arg);
	}

	static String formatWith2Args(String format, Object arg1, Object arg2) {
		return loader.format(format, arg1, arg2);
	}

	static String formatWith3Args(String format, Object arg1, Object arg2, Object arg3) {
		return loader.format(format, arg1, arg2, arg3);
	}

	static String formatWith4Args(String format, Object arg1, Object arg2, Object arg3, Object arg4) {
		return loader.format(format, arg1, arg2, arg3, arg4);
	}

	static String formatWith5Args(String format, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
		return loader.format(format, arg1, arg2, arg3, arg4, arg5);
	}

	static String formatWith6Args(String format, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6) {
		return loader.format(format, arg1, arg2, arg3, arg4, arg5, arg6);
	}
}
