/*
 * Base for metaphor choice commands: the command id is the plain id, and updateCommand passes the
 * refresh on to the subclass's updateEnabledState.
 */
package com.quarilix.devtools.metaphor;

import com.quarilix.devtools.commands.AbstractChoiceCommand;

public abstract class NdMetaphorChoiceCommand extends AbstractChoiceCommand implements NdMetaphorUICommand {
	public String getMetaphorCommandId() {
		return getId();
	}

	public NdMetaphorChoiceCommand(String id) {
		super(null, id, null, null);
	}

	protected abstract void updateEnabledState();

	public void updateCommand() {
		updateEnabledState();
	}
}
