/*
 * Concrete factory whose constructors forward to the base and whose newExtensionsCommand reuses
 * the reflective creation in NdExtensionFactory.newExtension.
 */
package com.quarilix.devtools.extensions.commands;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

public class NdExtensionsRepositoryAdminCommandFactory extends NdExtensionsCommandFactory {
  public NdExtensionsRepositoryAdminCommandFactory() {
    super();
  }

  public NdExtensionsRepositoryAdminCommandFactory(String classname) {
    super(classname);
  }

  public NdExtensionsRepositoryAdminCommandFactory(String javaName, Object[] javaMethodArg) {
    super(javaName, javaMethodArg);
  }

  public NdExtensionsRepositoryAdminCommandFactory(NdExtensionsCommandFactory factory) {
    super(factory);
  }

  /**
   * The configured class must extend NdExtensionsCommand, or the cast throws ClassCastException;
   * it receives the context and this factory ahead of any configured arguments.
   */
  public NdExtensionsCommand newExtensionsCommand(NdAdvisorBuilderContext builderContext) {
    return (NdExtensionsCommand) newExtension(builderContext);
  }
}
