/*
 * Abstract factory for extension commands whose constructors pass straight to NdExtensionFactory;
 * subclasses add newExtensionsCommand to return a typed command.
 */
package com.quarilix.devtools.extensions.commands;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;

public abstract class NdExtensionsCommandFactory extends NdExtensionFactory {

  public NdExtensionsCommandFactory() {
    super();
  }

  public NdExtensionsCommandFactory(String classname) {
    super(classname);
  }

  public NdExtensionsCommandFactory(String javaName, Object[] javaMethodArg) {
    super(javaName, javaMethodArg);
  }

  public NdExtensionsCommandFactory(NdExtensionsCommandFactory factory) {
    super(factory);
  }

  /**
   * Implementations return a command for the given context; the repository admin factory does this
   * by casting the result of newExtension.
   */
  public abstract NdExtensionsCommand newExtensionsCommand(NdAdvisorBuilderContext builderContext);
}
