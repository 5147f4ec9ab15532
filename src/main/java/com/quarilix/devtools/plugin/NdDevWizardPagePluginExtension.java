/*
 * Base for extensions that add a wizard page. The extension point id comes from the constructor
 * for each instance. Subclasses build the page for a builder context and give its position.
 */
package com.quarilix.devtools.plugin;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.plugin.NdPluginExtension;

public abstract class NdDevWizardPagePluginExtension implements NdPluginExtension, NdPluginCommonUIExtensionConstants
{

	private String extensionPointId;

	public NdDevWizardPagePluginExtension(String wizardPointId)
	{
		this.extensionPointId = wizardPointId;
	}

	public String getExtensionPointId()
	{
		return extensionPointId;
	}

	public abstract WizardPage getWizardPage(NdAdvisorBuilderContext builderContext);

	public abstract int getWizardPagePosition();

}
