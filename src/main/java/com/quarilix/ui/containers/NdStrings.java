package com.quarilix.ui.containers;

import com.quarilix.util.NdStringsLoader;

/**
 * Handles string resource loading for this package.
 */
public class NdStrings
{
	/**
	 * One loader for the whole package, created when the class loads and bound to this class for
	 * its resources.
	 */
	private static NdStringsLoader loader = new NdStringsLoader( NdStrings.class );


	/**
	 * Package-private helpers. Every lookup and format call goes through the same loader, so all
	 * strings here share one source.
	 */
	static String getString( String id )
	{
		return loader.get(id);
	}


	static String formatArray( String id, Object[] args )
	{
		return loader.format( id, args );
	}



	/**
	 * Loads a message and fills in one substitution parameter.
	 *
	 * @param    id 		key id
	 * @param 	 a1 		first substitution parameter
	 *
	 * @return the formatted message
	 */
	static String formatWith1(String id, Object a1)
	{
	   return loader.format( id, a1 );
	}


	static String formatWith2(String id, Object a1, Object a2)
	{
	   return loader.format( id, a1, a2 );
	}


	static String formatWith3(String id, Object a1, Object a2, Object a3)
	{
	   return loader.format( id, a1, a2, a3 );
	}


	static String formatWith4(String id, Object a1, Object a2, Object a3, Object a4)
	{
	   return loader.format( id, a1, a2, a3, a4 );
	}
}
