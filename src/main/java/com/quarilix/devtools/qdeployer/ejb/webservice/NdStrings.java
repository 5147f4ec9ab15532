package com.quarilix.devtools.qdeployer.ejb.webservice;

import com.quarilix.util.NdStringsLoader;

/**
 * This class represents internationalized strings used for messages.
 */
public class NdStrings 
{
  
	private static NdStringsLoader loader = null; 
	
	/**
	 * The loader is created once at class initialization and bound to this class, so messages are
	 * looked up against this package's NdStrings.
	 */
	static
	{
		loader = new NdStringsLoader(com.quarilix.devtools.qdeployer.ejb.webservice.NdStrings.class);
	}
	
	/**
	  * @return The <i>message</i> String for the given key.
	  */
	static String getMessage(String key)
	{
		
		// Package-private, like the formatters below, so only classes in this package can call
		// them.
		return loader.get(key);
    }

	/**
	  * Formats the message for the given key with an array of arguments.
	  * @param args - arguments for the message.
	  * @return The formatted <i>message</i> String.
	  */
	static String formatArray(String key, Object[] args)
	{
		
		// Arguments are passed to the loader in array order for the message of the given key.
		return loader.format(key, args);
    }

	/**
	  * Formats the message for the given key with one argument.
	  * @param arg1 - argument for the message.
	  * @return The formatted <i>message</i> String.
	  */
	static String formatOne(String key, Object arg1)
	{
		
		// The environment page uses this for the AppServerExpectsPackage confirmation.
		return loader.format(key, arg1);
    }

	/**
	  * Formats the message for the given key with two arguments.
	  * @param arg1 - argument for the message.
	  * @param arg2 - second argument for the message.
	  * @return The formatted <i>message</i> String.
	  */
	static String formatTwo(String key, Object arg1, Object arg2)
	{
		
		return loader.format(key, arg1, arg2);
    }

	/**
	  * Formats the message for the given key with three arguments.
	  * @param arg1 - argument for the message.
	  * @param arg2 - second argument for the message.
	  * @param arg3 - third argument for the message.
	  * @return The formatted <i>message</i> String.
	  */
	static String formatThree(String key, Object arg1, Object arg2, Object arg3)
	{
		
		return loader.format(key, arg1, arg2, arg3);
    }

	/**
	  * Formats the message for the given key with four arguments.
	  * @param arg1 - argument for the message.
	  * @param arg2 - second argument for the message.
	  * @param arg3 - third argument for the message.
	  * @param arg4 - fourth argument for the message.
	  * @return The formatted <i>message</i> String.
	  */
	static String formatFour(String key, Object arg1, Object arg2, Object arg3, Object arg4)
	{
		
		return loader.format(key, arg1, arg2, arg3, arg4);
    }

}
