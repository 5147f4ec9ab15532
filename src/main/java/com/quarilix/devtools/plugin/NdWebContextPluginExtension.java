/*
 * Lets a plug-in register on the web-context extension point and turn a URL into an NdWebContext
 * for the host.
 */
package com.quarilix.devtools.plugin;

import com.quarilix.plugin.NdPluginExtension;
import com.quarilix.util.NdWebContext;

public abstract class NdWebContextPluginExtension implements NdPluginExtension, NdPluginCommonUIExtensionConstants
{
	public String getExtensionPointId() {
		return "com.quarilix.devtools.webContext";
	}
	

	public abstract NdWebContext addWebContext(String url);
}
