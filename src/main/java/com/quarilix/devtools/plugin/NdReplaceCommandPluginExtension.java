/*
 * A simple command extension registered under the replace-uicommands point instead of the
 * uicommands point.
 */
package com.quarilix.devtools.plugin;

public class NdReplaceCommandPluginExtension extends NdSimpleCommandPluginExtension
{
	public String getExtensionPointId()
	{
		return PLUGIN_EXTENSION_REPLACE_UICOMMANDS;
	}

}
