package com.quarilix.devtools.scoremodel;

import com.quarilix.devtools.metaphor.NdMetaphorCommandNames;

/**
This interface should be implemented by any class that needs to handle
Metaphor editor related commands. It provides constants for the strings
that will be used to communicate a command request through interfaces
which simply pass Strings as commands.
<p>
Interfaces that provide commands to other interfaces usually convert a
request command to a String and pass it to another interface which turns
it back into a command.
*/
public interface NdScoreModelCommandNames extends NdMetaphorCommandNames
{
	/**
	 * Receivers compare these values as plain strings, so changing a value breaks every handler
	 * that still matches the old text.
	 */
	public static final String
		collapseAll         = "CollapseAll",
		expandAll           = "ExpandAll",
		moveDown            = "MoveDown",
		moveUp              = "MoveUp",
		newBin              = "NewBin",
		newCharacteristic   = "NewCharacteristic",
		newRange            = "NewRange",    
        validateScoreModel  = "ValidateScoreModel",
		showCharacteristicValidationErrors 
			= "ShowCharacteristicValidationErrors";
}
