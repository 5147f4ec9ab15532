package com.quarilix.devtools.commands;

import java.util.Vector;

/**
 * An implementation of the <code>CommandListProvider</code> interface.
 * <p>
 * Implementation is thread safe.
 */
public class CommandList implements CommandListProvider {
	/**
	 * Duplicates are allowed. removeCommand drops only the first equal entry.
	 */
	private Vector commands = new Vector ();
	public static final String REVISION	= "$Revision$";

    /**
     * Add an <code>NdCommand</code> to the list.
     * @param command
     */
    public synchronized void addCommand(NdCommand command) {
        commands.addElement(command);
    }
    
    /**
     * Remove a <code>NdCommand</code> from the list.
     * @param command
     */
    public synchronized void removeCommand(NdCommand command) {
        commands.removeElement(command);
    }

    /**
     * Get an array of all <code>NdCommands</code> in the list.
     * @return the commands as an array
     */
    public synchronized NdCommand[] getCommands() {
        // Returns a snapshot, so later adds and removes do not change it; an empty list gives a
        // zero-length array.
        NdCommand[] commandList = new NdCommand[commands.size()];
        commands.copyInto(commandList);
        return commandList;
    }
}
