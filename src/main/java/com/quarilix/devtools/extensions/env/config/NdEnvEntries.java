/*
 * Exposes the environment name/value entries held by its factory as an extension, with a shared
 * icon and a localized name and description. The constructor keeps the factory's own array rather
 * than a copy. initialize and terminate do nothing.
 */
package com.quarilix.devtools.extensions.env.config;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.base.NdExtensionsException;
import com.quarilix.devtools.extensions.config.NdExtensionFactory;
import com.quarilix.devtools.rules.NdDevImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NdEnvEntries implements NdExtension {
  /**
   * Loaded once when the class is initialized and returned by every instance.
   */
  private static final Icon icon = new ImageIcon(NdDevImage.getImage("FunctionalExtension"));

  private NdEnvEntry[] envEntries;

  public NdEnvEntries(NdAdvisorBuilderContext context, NdExtensionFactory factory) {
    // The cast throws ClassCastException for any other factory type. Later per-index changes made
    // through the factory show up here, but replacing the factory's whole array does not.
    envEntries = ((NdEnvEntriesFactory)factory).getEnvEntry();
  }

  public NdEnvEntry[] getEnvEntries() {
    return envEntries;
  }

  @Override
  public String getName() {
    return NdStrings.getString("EnvEntriesProviderName");
  }

  @Override
  public String getDescription() {
    return NdStrings.getString("EnvEntriesProviderDesc");
  }

  @Override
  public Icon getIcon() {
    return icon;
  }

  @Override
  public void initialize(NdAdvisorBuilderContext context) throws NdExtensionsException {
  }

  @Override
  public void terminate(NdAdvisorBuilderContext context) throws NdExtensionsException {
  }
}
