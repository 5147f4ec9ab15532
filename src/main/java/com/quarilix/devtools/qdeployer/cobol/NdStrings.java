/*
 * Gives this package static, package-private lookup of localized strings through one loader built
 * for this class. Formatting with an array or with one to four substitutions is forwarded to the
 * same loader.
 */
package com.quarilix.devtools.qdeployer.cobol;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {
	
	/**
	 * Created once when the class loads and shared by every lookup and format call.
	 */
	private static NdStringsLoader loader = new NdStringsLoader(NdStrings.class);

	static String get(String key) {
		return loader.get(key);
	}
	
	static String format(String key, Object[] substitutions) {
		return loader.format(key, substitutions);
	}

	static String format(String key, Object substitution) {
		return loader.format(key, substitution);
	}

	static String format(String key, Object substitution1, Object substitution2) {
		return loader.format(key, substitution1, substitution2);
	}

	static String format(String key, Object substitution1, Object substitution2, Object substitution3) {
		return loader.format(key, substitution1, substitution2, substitution3);
	}

	static String format(String key, Object substitution1, Object substitution2, Object substitution3, Object substitution4) {
		return loader.format(key, substitution1, substitution2, substitution3, substitution4);
	}	
}
