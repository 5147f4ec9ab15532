package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.NdPrintCommand;

import java.awt.Component;
import java.awt.Frame;

/**
 * Holds print commands for the builder.
 */
public class NdDevPrintCommands extends NdDevCommands
{

	private PrintCommand printCommand;
	
	/**
	 * Creates a new instance of this builder with the specified builder context.
	 * 
	 * @param builderContext - the ADVISOr builder context
	 */
	NdDevPrintCommands(NdAdvisorBuilderContext builderContext)
	{
		super(builderContext);
	}

	/**
	 * Retrieves the print command for this ADVISOr resource.
	 * 
	 * @return a command that implements printing the {@link #getComponent() editor component}
	 */
	public NdPrintCommand getPrintCommand()
	{
		// The command is created on first request and registered once. Later calls return the same
		// instance and never add it again.
		if(printCommand == null)
		{
			printCommand = new PrintCommand();
			addCommand(printCommand);
		}
		
		return printCommand;
	}
	
	/**
	 * Implements the print command of these builder commands.
	 *
	 */
	public class PrintCommand extends NdPrintCommand
	{
		
		/**
		 * Creates a new instance of this command.
		 */
		PrintCommand()
		{
			super("Print", NdDevPrintCommands.this.getBuilderContext().getBuilderArgs().getCommandManager());
		}

		@Override
		protected void showAlert()
		{
			// The error dialog is parented to the builder frame.
			NdDevPrintCommands.this.getDialogFactory().showErrorDialog(NdDevPrintCommands.this.getBuilderFrame(), NdStrings.get("CannotPrint"));
		}

		/**
		 * Gets the target component to print.
		 * 
		 * @return the component to print
		 */
		@Override
		protected Component findTargetComponent()
		{
			return NdDevPrintCommands.this.getComponent();
		}

		@Override
		protected String getProjectName()
		{
			NdDevResource projRes = NdDevPrintCommands.this.getProjectResource();
			// Without a project resource an empty name is passed, never null.
			return projRes != null ? projRes.getName() : "";
		}

		@Override
		protected Frame getPrintFrame()
		{
			return NdDevPrintCommands.this.getBuilderFrame();
		}
		
	}

}
