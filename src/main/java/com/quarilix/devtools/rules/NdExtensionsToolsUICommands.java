package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.commands.NdExtensionsToolsCommand;
import com.quarilix.devtools.extensions.commands.NdExtensionsUICommand;

/**
 * Builds UI commands only from extensions that are NdExtensionsToolsCommand instances.
 */
public class NdExtensionsToolsUICommands extends NdExtensionsUICommandsBase
{
	/** Constructs the commands object for the specified builder context.
	  *
	  * @param builderContext the advisor builder context to be used in creating commands.
	  */
	public NdExtensionsToolsUICommands(NdAdvisorBuilderContext builderContext)
	{	super(builderContext);
	}

	/** Returns the UI command for the specified extension,
	  * or null if the extension does not have a UI command.
	  */
	@Override
	protected NdExtensionsUICommand createUICommand(NdExtension extension)
	{	NdExtensionsUICommand result = null;

		// Null and any other kind of extension yield null, which the base class drops from the
		// command list.
		if ((extension != null) && (extension instanceof NdExtensionsToolsCommand))
			result = ((NdExtensionsToolsCommand)extension).getUICommand(getBuilderContext());
		return result;
	}
}
