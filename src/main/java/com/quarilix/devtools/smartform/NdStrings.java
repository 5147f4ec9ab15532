/*
 * Gives code in this package static access to localized strings through one shared loader tied to
 * this class. A string is either looked up by name or formatted with one to four arguments or an
 * array.
 */
package com.quarilix.devtools.smartform;

import com.quarilix.util.NdStringsLoader;

/*
-------------------------------------------------------------
* Strings
-------------------------------------------------------------
*/
public class NdStrings {

	/**
	 * Created once when the class is initialized and shared by every method.
	 */
	private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);
	static String getString(String name) {
		return loader.get(name);
	}

	static String formatArray(String name, Object[] values) {
		return loader.format(name, values);
	}

	static String formatOne(String name, Object arg1) {
		return loader.format(name, arg1);
	}

	static String formatTwo(String name, Object arg1, Object arg2) {
		return loader.format(name, arg1, arg2);
	}

	static String formatThree(String name, Object arg1, Object arg2,
		Object arg3) {
		return loader.format(name, arg1, arg2, arg3);
	}

	static String formatFour(String name,
					 Object arg1,
					 Object arg2,
					 Object arg3,
					 Object arg4) {
		return loader.format(name, arg1, arg2, arg3, arg4);
	}
}
