package com.quarilix.devtools.plugin;

import com.quarilix.plugin.NdPluginExtension;

/**
 * Shared by the startup and connections extensions, which each narrow what the location means.
 */
public interface NdSystemRepositoryPluginExtension extends NdPluginExtension
{
	/**
	 * Returns the location of plugin's repository directory, or null if the plug-in
	 * has no artifacts.
	 * 
	 * @param	none
	 * @return	Returns the location relative to plug-in's root directory (e.g. system) or 
	 * 			null if the plug-in does not have a repository directory
	 */
	public String getPluginSystemRepositoryLocation();
}
