/*
 * Base for extensions registered under the options extension point. Subclasses supply the
 * RuleOptionsPage that the extension contributes.
 */
package com.quarilix.devtools.plugin;

import com.quarilix.devtools.rules.RuleOptionsPage;
import com.quarilix.plugin.NdPluginExtension;

public abstract class NdDevOptionsPluginExtension implements NdPluginExtension, NdPluginCommonUIExtensionConstants
{
	public String getExtensionPointId()
	{
		return PLUGIN_EXTENSION_OPTIONS;
	}

	public abstract RuleOptionsPage getOptionsItem();
}
