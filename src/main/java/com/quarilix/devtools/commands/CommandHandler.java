package com.quarilix.devtools.commands;

/**
 * Receives a command chosen elsewhere for handling.
 */
public interface CommandHandler 
{
	/**
	 * Handle a command.
	 * @param command the command
	 */
	void handleCommand(CommandItem command);
}
