/*
 * Command built from an extension command, taking the extension's class name for the superclass
 * constructor and its localized name as label, registering itself with the context's command
 * manager and staying enabled.
 */
package com.quarilix.devtools.extensions.commands;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.AlternateCommand;
import com.quarilix.devtools.commands.PluginCommandItem;

public class NdExtensionsUICommand extends AlternateCommand implements PluginCommandItem {
  private NdAdvisorBuilderContext builderContext;

  public NdExtensionsUICommand(NdExtensionsCommand extensionsCommand, NdAdvisorBuilderContext builderContext) {
    super(extensionsCommand.getClass().getName());

    this.builderContext = builderContext;

    setLabel(extensionsCommand.getName());
    // Registration runs inside the constructor, so the context must already provide a command
    // manager, and every instance built is registered.
    this.builderContext.getCommandManager().registerCommand(this);
  }

  public void updateState() {
    // the command is always enabled
    setEnabled(true);
  }

  // this is what actually gets performed
  public void executeCommand() {
    execute();
  }

  public NdAdvisorBuilderContext getBuilderContext() {
    return builderContext;
  }
}
