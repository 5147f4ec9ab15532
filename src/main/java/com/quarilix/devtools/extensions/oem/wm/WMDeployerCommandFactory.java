package com.quarilix.devtools.extensions.oem.wm;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.commands.NdExtensionsCommand;
import com.quarilix.devtools.extensions.commands.NdExtensionsCommandFactory;

/**
 * Factory for WM deployer commands. The constructors only pass their arguments to the parent.
 * newExtensionsCommand casts the object that newExtension builds, so the configured extension
 * class must extend NdExtensionsCommand or a ClassCastException is thrown.
 */
public class WMDeployerCommandFactory extends NdExtensionsCommandFactory{
    /**
     * Public no-args constructor.
     */
    public WMDeployerCommandFactory() {
        // invoke parent constructor with no args
        super();
    }

    /**
     * Public constructor with extension name.
     * @param extensionName the name for this factory
     */
    public WMDeployerCommandFactory(String extensionName) {
        // invoke parent constructor with the extension name
        super(extensionName);
    }

    /**
     * Public constructor with extension name and initialization params.
     * @param extensionName the name for this factory
     * @param initParams extension initialization property params
     */
    public WMDeployerCommandFactory(String extensionName, Object[] initParams) {
        // invoke parent constructor with the extension name and properties
        super(extensionName, initParams);
    }

    /**
     * Public copy constructor.
     * @param template the template factory to copy
     */
    public WMDeployerCommandFactory(NdExtensionsCommandFactory template) {
        // invoke parent constructor with the extension factory
        super(template);
    }

    /**
     * Override parent method to return a command corresponding to this command factory.
     * @param builderContext the advisor builder context
     * @return a command instance
     */
    @Override
    public NdExtensionsCommand newExtensionsCommand(NdAdvisorBuilderContext builderContext) {
        // return a new command object
        return (NdExtensionsCommand) newExtension(builderContext);
    }

}
