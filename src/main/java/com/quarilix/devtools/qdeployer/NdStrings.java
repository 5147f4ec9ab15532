package com.quarilix.devtools.qdeployer;

import com.quarilix.util.NdStringsLoader;

/**
 * Access to contents of qdeployer messages file.
 * 
 */
public class NdStrings {
    /** Load strings */
    private static NdStringsLoader loader = new NdStringsLoader( NdStrings.class );

    /** @param key of string
     * @return string from resource bundle */
    static String getString( String key )
    {
	// Keys resolve against the messages the loader finds through NdStrings.class. These methods
	// are package-private, so only classes in this package call them.
	return loader.get( key );
    }

    /** @param key Of string
     * @param args Arguments to include in string
     *
     * @return Formatted string from resource bundle. */
    static String formatArray( String key, Object[] args )
    {
	// Arguments are substituted into the message pattern in array order.
	return loader.format( key, args );
    }

    /** @param key of string
     * @param arg1 Argument to include in string
     *
     * @return formatted string from resource bundle */
    static String formatOne( String key, Object arg1 )
    {
	// This and the variants below delegate to the same loader format with one to four fixed
	// arguments.
	return loader.format( key, arg1 );
    }

    /** @param key of string
     * @param arg1 Argument to include in string
     * @param arg2 Argument to include in string
     *
     * @return formatted string from resource bundle */
    static String formatTwo( String key, Object arg1, Object arg2 )
    {
	return loader.format( key, arg1, arg2 );
    }

    /** @param key of string
     * @param arg1 Argument to include in string
     * @param arg2 Argument to include in string
     * @param arg3 Argument to include in string
     *
     * @return formatted string from resource bundle */
    static String formatThree( String key, Object arg1, Object arg2, Object arg3 )
    {
	return loader.format( key, arg1, arg2, arg3 );
    }

    /** @param key of string
     * @param arg1 Argument to include in string
     * @param arg2 Argument to include in string
     * @param arg3 Argument to include in string
     * @param arg4 Argument to include in string
     *
     * @return formatted string from resource bundle */
    static String formatFour( String key, Object arg1, Object arg2, Object arg3, Object arg4 )
    {
	return loader.format( key, arg1, arg2, arg3, arg4 );

    }

}
