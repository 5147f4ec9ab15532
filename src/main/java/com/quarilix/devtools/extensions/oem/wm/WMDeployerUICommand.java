package com.quarilix.devtools.extensions.oem.wm;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.commands.NdExtensionsCommand;
import com.quarilix.devtools.extensions.commands.NdExtensionsUICommand;
import com.quarilix.devtools.qdeployer.NdQDeployerCommands;

/**
 * UI side of the WM deployer command. Running it only triggers Java deployment generation.
 */
public class WMDeployerUICommand extends NdExtensionsUICommand {

    /**
     * Public constructor with command and builder context args.
     * @param command the command instance
     * @param builderContext the advisor builder context
     */
    public WMDeployerUICommand(NdExtensionsCommand command,
            NdAdvisorBuilderContext builderContext) {
        // invoke parent constructor with the command and builder context args
        super(command, builderContext);
    }


    @Override
    public void executeCommand()
    {
        // A new NdQDeployerCommands is built from the current builder context on every execution.
        NdQDeployerCommands qDeployerCommands = new NdQDeployerCommands(getBuilderContext());
        qDeployerCommands.getGenerateJavaDeploymentCommand().executeCommand();
    }

}
