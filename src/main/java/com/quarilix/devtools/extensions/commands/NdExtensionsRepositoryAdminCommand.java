/*
 * Abstract command kind for repository administration that differs from its base only in its
 * localized name and description, read by key from this package's NdStrings; getCommand stays
 * abstract.
 */
package com.quarilix.devtools.extensions.commands;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;

public abstract class NdExtensionsRepositoryAdminCommand extends NdExtensionsCommand {

  public NdExtensionsRepositoryAdminCommand(NdAdvisorBuilderContext builderContext, NdExtensionFactory factory) {
    super(builderContext, factory);
  }

  public String getName() {
    return NdStrings.getString("ExtensionsRepositoryAdminCommandName");
  }

  public String getDescription() {
    return NdStrings.getString("ExtensionsRepositoryAdminCommandDesc");
  }
}
