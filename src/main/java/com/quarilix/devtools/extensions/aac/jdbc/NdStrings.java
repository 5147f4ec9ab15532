package com.quarilix.devtools.extensions.aac.jdbc;

import com.quarilix.util.NdStringsLoader;

/**
 *	Provides access to string resources.  This class is a simple
 *	front end to the string resource loader.
 */

public class NdStrings
{

	/**
	 * Created once in the static block, before any lookup or format call can run, and shared by
	 * all of them.
	 */
	private static NdStringsLoader resourceLoader;

	static
	{
		// static initialize resource loader
		resourceLoader = new NdStringsLoader(NdStrings.class);
	}

	/**
	 *	Find string with name <i>name</i> in the resources.
	 *
	 *	@param name		The name of the string to find.
	 *	@return			The string associated with <i>name</i>.
	 */

	static String lookup(String name)
	{
		// Every label, title and description on the roles page is resolved through this method by
		// resource name.
		return resourceLoader.get(name);
	}

	/**
	 *	Format a string with the specified list of arguments.
	 * <p>
	 * @param name
	 *	The name of the format string.
	 * <p>
	 * @param args
	 *	Array of objects to embed within the format string.
	 * <p>
	 * @return
	 *	The formatted string
	 */


	static String formatWithArgs(String name, Object[] args)
	{
		// Passes the whole argument array to the loader, for messages that need more than four
		// arguments.
		return resourceLoader.format(name, args);
	}


	/**
	 *	Format a string with a single argument.
	 * <p>
	 * @param name
	 *	The name of the format string.
	 * <p>
	 * @param arg1
	 *	Object to embed within the format string
	 * <p>
	 * @return
	 *	The formatted string
	 */

	static String formatOneArg(String name, Object arg1)
	{
		// The roles page passes both table names and caught exceptions here when building its log
		// messages.
		return resourceLoader.format(name, arg1);
	}

	/**
	 *	Format a string with two arguments.
	 * <p>
	 * @param name
	 *	The name of the format string.
	 * <p>
	 * @param arg1
	 *	First object to embed within the format string.
	 * <p>
	 * @param arg2
	 *	Second object to embed within the format string.
	 * <p>
	 * @return
	 *	The formatted string
	 */

	static String formatTwoArgs(String name, Object arg1, Object arg2)
	{
		return resourceLoader.format(name, arg1, arg2);
	}

	/**
	 *	Format a string with three arguments.
	 *
	 * <p>
	 * @param name
	 *	The name of the format string.
	 * <p>
	 * @param arg1
	 *	First object to embed within the format string.
	 * <p>
	 * @param arg2
	 *	Second object to embed within the format string.
	 * <p>
	 * @param arg3
	 *	Third object to embed within the format string.
	 * <p>
	 * @return
	 *	The formatted string
	 */

	static String formatThreeArgs(String name, Object arg1, Object arg2, Object arg3)
	{
		return resourceLoader.format(name, arg1, arg2, arg3);
	}

	/**
	 *	Format a string with four arguments.
	 *
	 * <p>
	 * @param name
	 *	The name of the format string.
	 * <p>
	 * @param arg1
	 *	First object to embed within the format string.
	 * <p>
	 * @param arg2
	 *	Second object to embed within the format string.
	 * <p>
	 * @param arg3
	 *	Third object to embed within the format string.
	 * <p>
	 * @param arg4
	 *	Fourth object to embed within the format string.
	 * <p>
	 * @return
	 *	The formatted string
	 */

	static String formatFourArgs(String name, Object arg1, Object arg2, Object arg3, Object arg4)
	{
		return resourceLoader.format(name, arg1, arg2, arg3, arg4);
	}

}
