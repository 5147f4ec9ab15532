package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.template.metaphor.dectree.NdDecTreePathNode;

public abstract class BuilderCommands extends NdDevCommands implements SearchCommands { 

	protected BuilderCommands(
		NdAdvisorBuilderContext familyContext
	) {

		super(familyContext);
	}

	//! Gets the command that creates a new decision tree.
	public abstract AbstractCommandAction getNewTreeCommand();

	//! Gets the command that jumps from a rule to its node.
	public abstract AbstractCommandAction getJumpToNodeCommand();

	//! Opens the node that the given rule stands for
	public abstract void openRuleNode (
		NdDevResource selectedResource
	);

	/**
	 * Non-static inner class, so each instance is bound to an enclosing BuilderCommands and
	 * must be created through one.
	 */
	public abstract class JumpToRuleCommand extends AbstractCommandAction {

		public JumpToRuleCommand() {
			// Every subclass gets this same fixed command name.
			super("JumpToRuleCommand");
		}

		public abstract void setNode (
			NdDecTreePathNode tpn
		);

		public abstract void setTargetSide (
			String targetSide
		);
	}

	abstract public JumpToRuleCommand getJumpToRuleCommand();

}
