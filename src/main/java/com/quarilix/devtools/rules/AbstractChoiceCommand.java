/*
 * A choice UI command that is also a plugin command item; each subclass must implement both state
 * updating and command execution.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.commands.PluginCommandItem;

public abstract class AbstractChoiceCommand extends NdDevSimpleChoiceUICommand implements PluginCommandItem {

	protected AbstractChoiceCommand() {
		super();
	}

	public AbstractChoiceCommand(String name) {
		super(name);
	}

	@Override
	public abstract void updateState();
	
    @Override
    public abstract void executeCommand();

}
