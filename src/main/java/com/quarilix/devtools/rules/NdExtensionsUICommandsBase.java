package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.commands.NdExtensionsUICommand;

import java.util.Vector;

public abstract class NdExtensionsUICommandsBase extends NdDevCommands
{
	/**
	 * Built on the first call to getExtensionCommands; null means not yet built.
	 */
	private NdExtensionsUICommand[] commands = null;

	/** Constructs the commands object for the specified builder context.
	  *
	  * @param builderContext the advisor builder context to be used in creating commands.
	  */
	public NdExtensionsUICommandsBase(NdAdvisorBuilderContext builderContext)
	{	super(builderContext);
	}

	/** Returns the set of commands.
	  * This array is created the first time the method is called.
	  *
	  * @return the set of commands.
	  */
	public NdExtensionsUICommand[] getExtensionCommands()
	{	if (commands == null)
			commands = createCommands();
		// Later calls return the same cached array, so extensions initialized after the first call
		// are not picked up.
		return commands;
	}

	/** Creates the set of commands.
	  *
	  * @return the set of commands.
	  */
	protected NdExtensionsUICommand[] createCommands()
	{	NdExtension[] extensions  = getBuilderContext().getExtensions().getInitializedExtensions();
		Vector        resultVector = new Vector();

		for (int i = 0; i < extensions.length; i++)
		{	NdExtensionsUICommand newCommand = createUICommand(extensions[i]);

			// Extensions without a UI command are skipped, so the array may be shorter than the
			// extension list, or empty, but holds no null entries.
			if (newCommand != null)
				resultVector.addElement(newCommand);
		}
		NdExtensionsUICommand[] result = new NdExtensionsUICommand[resultVector.size()];
		resultVector.copyInto(result);
		return result;
	}

	/** Returns the UI command for the specified extension. */
	protected abstract NdExtensionsUICommand createUICommand(NdExtension extension);

	public NdExtensionsUICommand[] getExtensionsCommands()
	{
		return getExtensionCommands();
	}
}
