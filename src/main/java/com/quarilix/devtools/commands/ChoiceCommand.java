package com.quarilix.devtools.commands;

/**
 * A command with a list of choices; the selected index refers into the array from getChoices.
 */
public interface ChoiceCommand extends CommandItem
{
	/**
	 * Get the array of current choices.
	 * @return the array of choices
	 */
	Object[] getChoices();

	/**
	 * Set the array of choices for the command.
	 * @param choices the array of choices
	 */
	void setChoices(Object[] choices);

	/**
	 * Get the current selected index.
	 * @return the current selected index
	 */
	int getSelectedItemIndex();

	/**
	 * Set the selected index.
	 * @param itemIndex the selected index
	 */
	void setSelectedItemIndex(int itemIndex);

}
