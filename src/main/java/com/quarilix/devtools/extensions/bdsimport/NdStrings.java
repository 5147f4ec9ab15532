/*
 * Gives package-private access to localized text by id through a static loader bound to this
 * class; the format helpers pass an array or one to four arguments on to the loader for
 * substitution.
 */
package com.quarilix.devtools.extensions.bdsimport;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {
	/**
	 * Created once when the class is first used and shared by every call.
	 */
	private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

	static String getText(String id) {
		return loader.get(id);
	}

	static String formatArgs(String id, Object[] id_args) {
		return loader.format(id, id_args);
	}

	static String formatOne(String id, Object id_arg) {
		return loader.format(id, id_arg);
	}

	static String formatTwo(String id, Object id_arg0, Object id_arg1) {
		return loader.format(id, id_arg0, id_arg1);
	}

	static String formatThree(String id, Object id_arg0, Object id_arg1, Object id_arg2) {
		return loader.format(id, id_arg0, id_arg1, id_arg2);
	}

	static String formatFour(String id, Object id_arg0, Object id_arg1, Object id_arg2, Object id_arg3) {
		return loader.format(id, id_arg0, id_arg1, id_arg2, id_arg3);
	}
}
