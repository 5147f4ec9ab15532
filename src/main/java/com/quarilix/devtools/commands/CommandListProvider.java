package com.quarilix.devtools.commands;

/**
 * Interface to be implemented by classes which provide a list of commands.
 * @see NdCommand
 */
public interface CommandListProvider {
	/**
	 * Returns the provided commands as NdCommand, not CommandItem.
	 */
	public NdCommand[] getCommands();
}
