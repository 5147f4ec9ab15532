/*
 * Abstract base for extension commands that gives every subclass one shared icon and a localized
 * name and description, and leaves getCommand to subclasses; initialize and terminate do nothing
 * here, so overriding them is optional.
 */
package com.quarilix.devtools.extensions.commands;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.NdCommand;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;
import com.quarilix.devtools.rules.NdDevImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The base class for all extensions commands.
 */
public abstract class NdExtensionsCommand implements NdExtension {
  /**
   * Loaded once when the class is initialized, so getIcon hands every instance of every subclass
   * this same object.
   */
  private static final Icon icon = new ImageIcon(NdDevImage.getImage("FunctionalExtension"));

  private NdAdvisorBuilderContext builderContext;

  public NdExtensionsCommand(NdAdvisorBuilderContext builderContext, NdExtensionFactory factory) {
    this.builderContext = builderContext;
  }

  public String getName() {
    return NdStrings.getString("ExtensionsCommandName");
  }

  public String getDescription() {
    return NdStrings.getString("ExtensionsCommandDesc");
  }

  public Icon getIcon() {
    return NdExtensionsCommand.icon;
  }

  /**
   * NdExtensionsToolsCommand casts this result to NdExtensionsUICommand, so its subclasses must
   * return that type.
   */
  public abstract NdCommand getCommand(NdAdvisorBuilderContext builderContext);

  public void initialize(NdAdvisorBuilderContext builderContext) throws NdExtensionsException {
    // nothing to do
  }

  public void terminate(NdAdvisorBuilderContext builderContext) throws NdExtensionsException {
    // nothing to do
  }
}
