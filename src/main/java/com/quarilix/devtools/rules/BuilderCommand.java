package com.quarilix.devtools.rules;

/**
 * A command of one of the builder's command sets, named by its id; the commands of
 * NdDevRepositoryConnectionCommands extend it. Subclasses say when they are enabled
 * (updateState) and what they do (executeCommand).
 */
public abstract class BuilderCommand extends AbstractCommandAction {

	public BuilderCommand(String id) {
		super(id);
	}
}
