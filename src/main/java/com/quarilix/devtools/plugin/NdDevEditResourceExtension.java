/*
 * Base for edit-resource extensions, registered under the edit-resource point. Subclasses decide
 * whether a resource is protected from deletion and whether a delete is confirmed.
 */
package com.quarilix.devtools.plugin;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.plugin.NdPluginExtension;

public abstract class NdDevEditResourceExtension implements NdPluginExtension, NdPluginCommonUIExtensionConstants
{

	public String getExtensionPointId()
	{
		return PLUGIN_EXTENSION_EDIT_RESOURCE;
	}

	public abstract boolean isResourceProtectedFromDelete(NdDevResource resource);	
	public abstract boolean confirmDelete(NdDevResource resource);
}
