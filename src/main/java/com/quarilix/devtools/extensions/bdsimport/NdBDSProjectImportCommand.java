/*
 * Admin command that takes its name and description from this package's string table and hands the
 * actual work to a new NdBDSProjectImportUICommand built for the given context.
 */
package com.quarilix.devtools.extensions.bdsimport;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.NdCommand;
import com.quarilix.devtools.extensions.commands.NdExtensionsRepositoryAdminCommand;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;

public class NdBDSProjectImportCommand extends NdExtensionsRepositoryAdminCommand {
	public NdBDSProjectImportCommand(NdAdvisorBuilderContext context, NdExtensionFactory factory) {
		super(context, factory);
	}

	public String getName() {
		return NdStrings.getText("BDSProjectImportName");
	}

	public String getDescription() {
		return NdStrings.getText("BDSProjectImportDesc");
	}

	/**
	 * A fresh UI command is built on each call, with this command passed as its owner.
	 */
	public NdCommand getCommand(NdAdvisorBuilderContext modContext) {
		return new NdBDSProjectImportUICommand(this, modContext);
	}
}
