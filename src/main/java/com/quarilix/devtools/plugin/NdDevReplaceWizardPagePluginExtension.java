/*
 * Base for extensions that replace a wizard page. Each instance takes its extension point id from
 * the constructor. Subclasses name the page to replace and build the replacement from the original
 * page.
 */
package com.quarilix.devtools.plugin;

import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.plugin.NdPluginExtension;

public abstract class NdDevReplaceWizardPagePluginExtension implements NdPluginExtension, NdPluginCommonUIExtensionConstants
{
	private String extensionPointId;

	public NdDevReplaceWizardPagePluginExtension(String wizardPointId)
	{
		this.extensionPointId = wizardPointId;
	}
	public String getExtensionPointId()
	{
		return extensionPointId;
	}

	public abstract String getOriginalWizardPageName();
	public abstract WizardPage getWizardPage(WizardPage originalPage);

}
