package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.AbstractCommandAction;

/**
 * The command set that the builder's getSearchCommands hands out: its find entry is the command
 * that creates a new decision tree.
 */
public interface SearchCommands
{
	AbstractCommandAction getNewTreeCommand();

	default AbstractCommandAction getFindCommand()
	{
		return getNewTreeCommand();
	}
}
