package com.quarilix.devtools.commands;

/**
 * A command made of several member commands; performing it performs the chosen member.
 */
public interface CompositeCommand {

	void setCommands(NdCommand[] commands);

	NdCommand[] getCommands();
}
