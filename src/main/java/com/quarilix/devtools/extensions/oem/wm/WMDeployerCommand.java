package com.quarilix.devtools.extensions.oem.wm;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.NdCommand;
import com.quarilix.devtools.extensions.commands.NdExtensionsToolsCommand;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;

/**
 * Tools command whose name and description come from this package's string keys. Every getCommand
 * call returns a new WMDeployerUICommand bound to this command.
 */
public class WMDeployerCommand extends NdExtensionsToolsCommand {

    /**
     * Public constructor with builder context and command factory args.
     * @param builderContext the advisor builder context
     * @param commandFactory the command factory for this command
     */
    public WMDeployerCommand(NdAdvisorBuilderContext builderContext,
            NdExtensionFactory commandFactory) {
        // invoke parent constructor with the builder context and command factory params
        super(builderContext, commandFactory);
    }


    @Override
    public String getName()
    {
        // The key must exist in this package's string resources, and the same holds for the
        // description key below.
        return NdStrings.getText("WMDeployerCmdName");
    }

    @Override
    public String getDescription()
    {
        return NdStrings.getText("WMDeployerCmdDesc");
    }

    /**
     * Override parent method to return a command corresponding to this command.
     * @param builderContext the advisor builder context
     * @return a command instance
     */
    @Override
    public NdCommand getCommand(NdAdvisorBuilderContext builderContext) {
        // return a new command object
        return new WMDeployerUICommand(this, builderContext);
    }

}
