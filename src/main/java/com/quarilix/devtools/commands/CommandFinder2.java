package com.quarilix.devtools.commands;

/**
 * Adds lookup of a single command by id to the command list.
 */
public interface CommandFinder2 
	extends CommandListProvider
{
	/**
	 * Find a command by id.
	 * @param id A command id
	 * @return the command
	 */
	CommandItem getCommand(String id);
}
