package com.quarilix.devtools.commands;

/**
 * CommandGroup is a command that contains other commands and keeps
 * the index of the selected one.
 * @see NdCommand
 */
public interface CommandGroup extends NdCommand {

	/**
	 * Returns the commands of the group.
	 */
	public NdCommand[] getCommands();

	/**
	 * Sets the array of the commands for the group.
	 */
	public void setCommands( NdCommand[] itemArray );

	/**
	 * Index, into the array from getCommands, of the selected command.
	 */
	public int getSelectedItemIndex();

	public void setSelectedItemIndex(int selectedItemIndex);
}
