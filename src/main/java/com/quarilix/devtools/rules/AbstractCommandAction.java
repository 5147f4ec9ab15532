/*
 * Abstract plugin command whose text goes to the font-aware base; subclasses supply state refresh
 * and execution.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.commands.PluginCommandItem;

public abstract class AbstractCommandAction extends FontAwareCommand implements PluginCommandItem {

	public AbstractCommandAction(String text) {
		super(text);
	}

	@Override
	public abstract void updateState();

	@Override
	public abstract void executeCommand();

}
