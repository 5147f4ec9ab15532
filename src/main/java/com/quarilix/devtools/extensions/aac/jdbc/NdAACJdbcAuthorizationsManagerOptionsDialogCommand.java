/*
 * Extension admin command that opens the JDBC authorizations manager options dialog. The
 * constructor creates a single OptionsDialogExecutor, and getCommand returns that same instance
 * each time. Each run of the executor builds a new dialog with the context saved at construction
 * and calls its process.
 */
package com.quarilix.devtools.extensions.aac.jdbc;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.NdCommand;
import com.quarilix.devtools.commands.PluginCommandItem;
import com.quarilix.devtools.extensions.commands.NdExtensionsRepositoryAdminCommand;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;
import com.quarilix.devtools.rules.FontAwareCommand;

public class NdAACJdbcAuthorizationsManagerOptionsDialogCommand 
    extends NdExtensionsRepositoryAdminCommand 
{

    public NdAACJdbcAuthorizationsManagerOptionsDialogCommand(
	NdAdvisorBuilderContext context, NdExtensionFactory factory) 
    {
        super(context, factory);
        command = new OptionsDialogExecutor(context);
    }
    
    
    @Override
    public String getName()
    {
        return NdStrings.lookup("AACJdbcAuthorizationsManagerOptionsDialogCommandName"); 
    }


    // extension behavior
 
    @Override
    public NdCommand getCommand(NdAdvisorBuilderContext context)
    {
        // The context argument is ignored; the executor keeps the one passed to the constructor.
        return command;
    }


    // -- inner class ------------------------------------------------------------------
  
    private static class OptionsDialogExecutor 
        extends FontAwareCommand 
        implements PluginCommandItem 
    {
        
        OptionsDialogExecutor(NdAdvisorBuilderContext context)
        {
            super("AACJdbcAuthorizationsManagerOptionsDialogCommand");
            setLabel(NdStrings.lookup("AACJdbcAuthorizationsManagerOptionsDialogCommandName"));
            builderContext = context;
        }
                 
                    
        /**
         * Empty, so this command never changes its own state when asked to update.
         */
        @Override
        public void updateState()
        {
        }

                    
        @Override
        public void execute()
        {
            // A new dialog is built on every run, so no login or option state carries over between
            // executions.
            new NdAACJdbcAuthorizationsManagerOptionsDialog(
		builderContext).process();
        }
        
        @Override
        public void executeCommand()
        {
            // Both entry points share the same behaviour.
            execute();
        }
            
        private NdAdvisorBuilderContext builderContext;  
    }

    private NdCommand command;

}
