/*
 * Abstract command kind for tools, with its own localized name and description and a typed
 * accessor for its command.
 */
package com.quarilix.devtools.extensions.commands;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;

public abstract class NdExtensionsToolsCommand extends NdExtensionsCommand {

  public NdExtensionsToolsCommand(NdAdvisorBuilderContext builderContext, NdExtensionFactory factory) {
    super(builderContext, factory);
  }

  public String getName() {
    return NdStrings.getString("ExtensionsToolsCommandName");
  }

  public String getDescription() {
    return NdStrings.getString("ExtensionsToolsCommandDesc");
  }

  /**
   * Delegates to the subclass's getCommand and casts, so a getCommand that returns anything but an
   * NdExtensionsUICommand makes this throw ClassCastException.
   */
  public NdExtensionsUICommand getUICommand(NdAdvisorBuilderContext builderContext) {
    return (NdExtensionsUICommand) getCommand(builderContext);
  }
}
