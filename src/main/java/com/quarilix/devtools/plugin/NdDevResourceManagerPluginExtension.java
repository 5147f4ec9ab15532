/*
 * Base for extensions registered under the resource-manager point. Subclasses create a plugin
 * resource manager for the given builder context.
 */
package com.quarilix.devtools.plugin;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.plugin.NdPluginExtension;

public abstract class NdDevResourceManagerPluginExtension implements NdPluginExtension, NdPluginCommonUIExtensionConstants
{
	public String getExtensionPointId()
	{
		return PLUGIN_EXTENSION_RESOURCE_MANAGER;
	}

	public abstract NdDevResourceManager createPluginResourceManager(NdAdvisorBuilderContext builderContext);
}
