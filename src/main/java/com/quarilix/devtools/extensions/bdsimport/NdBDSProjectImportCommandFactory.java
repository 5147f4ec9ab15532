/*
 * Factory for the import command; the constructors only forward to NdExtensionsCommandFactory, and
 * newExtensionsCommand narrows the base factory's extension to an NdExtensionsCommand.
 */
package com.quarilix.devtools.extensions.bdsimport;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.commands.NdExtensionsCommand;
import com.quarilix.devtools.extensions.commands.NdExtensionsCommandFactory;

public class NdBDSProjectImportCommandFactory extends NdExtensionsCommandFactory {
	public NdBDSProjectImportCommandFactory() {
	}

	public NdBDSProjectImportCommandFactory(String id) {
		super(id);
	}

	public NdBDSProjectImportCommandFactory(String id, Object[] args) {
		super(id, args);
	}

	public NdBDSProjectImportCommandFactory(NdExtensionsCommandFactory other) {
		super(other);
	}

	/**
	 * The cast throws ClassCastException if the base factory builds an object that is not an
	 * NdExtensionsCommand.
	 */
	public NdExtensionsCommand newExtensionsCommand(NdAdvisorBuilderContext modContext) {
		return (NdExtensionsCommand) super.newExtension(modContext);
	}
}
