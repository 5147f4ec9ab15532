package com.quarilix.devtools.commands;

import java.util.Hashtable;

/**
 * CommandRegistry is a command list that also keeps its commands by id,
 * so that a single instance of a particular command can be looked up.
 */
public class CommandRegistry extends CommandList implements CommandFinder2 {

	/**
	 * Maps each command id to its command; registering a second command with the same id replaces
	 * the first in this table.
	 */
	private Hashtable commandsById;

	/** Constructs the registry. */
	public CommandRegistry() {
		commandsById = new Hashtable();
	}

	/**
	 * Adds the command to the list and registers it under its id.
	 */
	public synchronized void registerCommand( CommandItem command ) {
		super.addCommand(command);
		// Hashtable throws NullPointerException on a null id, and by then the command has already
		// been added to the list.
		commandsById.put(command.getId(),command);
	}

	/**
	 * Returns the command registered under the id, or null if there is none.
	 * @param id the id of the command
	 */
	@Override
	public synchronized CommandItem getCommand( String id ) {
		return (CommandItem)commandsById.get(id);
	}
}
