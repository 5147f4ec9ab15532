/*
 * Base wizard for the deployer that shows the help button, lets the wizard finish only at its end,
 * and keeps the IDE context it is given, cast to a builder context, as the source of help
 * properties. The property and debug-mode setters ignore their arguments.
 */
package com.quarilix.devtools.qdeployer;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.ReplaceableWizard;
import com.quarilix.devtools.rules.NdDevProperties;
import com.quarilix.devtools.rules.IdeConfigurable;
import com.quarilix.ide.NdAdvisorIdeContext;
import com.quarilix.ide.NdAdvisorIdeHelpProperties;

public abstract class NdQDeployerBaseWizard extends ReplaceableWizard
                                     implements IdeConfigurable {

  private NdAdvisorBuilderContext    builderContext;
  /** Kept per wizard, so every page of one wizard shares it while other wizards keep their own. */
  boolean hasPackage;

  protected NdQDeployerBaseWizard() {
    setHelpButtonVisible(true);
    setFinishOnlyAtEnd(true);
  }

  public void setProperties(NdDevProperties props) {

  }

  public void setDebugModeEnabled(boolean event) {
  }

  public void setIdeContext(NdAdvisorIdeContext builderContext) {
    this.builderContext = (NdAdvisorBuilderContext) builderContext;
  }

  public NdAdvisorBuilderContext getBuilderContext() {
    return builderContext;
  }

  public NdAdvisorIdeHelpProperties getHelpProperties() {
    // Relies on setIdeContext having run first; with no stored context this throws
    // NullPointerException.
    return getBuilderContext().getHelpProperties();
  }

}
