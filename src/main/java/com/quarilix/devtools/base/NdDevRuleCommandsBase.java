package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.template.metaphor.dectree.NdDecTreePathNode;

public abstract class NdDevRuleCommandsBase extends NdDevCommands { 

	protected NdDevRuleCommandsBase(
		NdAdvisorBuilderContext familyContext
	) {

		super(familyContext);
	}

	//! Gets the primary command to be registered.
	public abstract AbstractCommandAction getPrimaryCommand();

	//! Gets the secondary command to be registered.
	public abstract AbstractCommandAction getSecondaryCommand();

	//! Updates the commands for the given resource
	public abstract void updateForResource (
		NdDevResource selectedResource
	);

	/**
	 * Non-static inner class, so each instance is bound to an enclosing NdDevRuleCommandsBase and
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
