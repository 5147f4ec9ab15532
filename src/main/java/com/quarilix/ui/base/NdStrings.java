/*
 * Looks up localized strings for this package through a single loader, created once and keyed on
 * this class. lookup returns a plain string by resource id. The format methods pass the id
 * together with one to four arguments, or an array, to the loader's formatting. All methods are
 * package-private.
 */
package com.quarilix.ui.base;

import com.quarilix.util.NdStringsLoader;

public class NdStrings {
	private static NdStringsLoader loader = new NdStringsLoader( NdStrings.class );

	static String lookup( String resourceId ) {
		return loader.get( resourceId );
	}


	static String formatArray( String resourceId, Object[] parameters ) {
		return loader.format( resourceId, parameters );
	}


	static String formatOne( String resourceId, Object p0 ) {
		return loader.format( resourceId, p0 );
	}


	static String formatTwo( String resourceId, Object p0, Object p1 ) {
		return loader.format( resourceId, p0, p1 );
	}


	static String formatThree( String resourceId, Object p0, Object p1, Object p2 ) {
		return loader.format( resourceId, p0, p1, p2 );
	}


	static String formatFour( String resourceId, Object p0, Object p1, Object p2, Object p3 ) {
		return loader.format( resourceId, p0, p1, p2, p3 );
	}
}
