package com.quarilix.devtools.plugin;

import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;

/**
 * Base for plug-ins that contribute connections. Subclasses give the repository, project and
 * directory locations. The two hooks below default to changing nothing.
 */
public abstract class NdRepositoryConnectionsPluginExtension 
	implements NdSystemRepositoryPluginExtension, NdPluginCommonUIExtensionConstants
{
	public String getExtensionPointId()
	{
		// The same id for every subclass unless one overrides it.
		return "com.quarilix.devtools.connections";
	}
	
	/**
	 * Returns relative path to plug-in's repository file for connections
	 * @param	none
	 * @return	Returns the location relative to plug-in's root directory, or null if no location
	 */
	@Override
	public abstract String getPluginSystemRepositoryLocation();

    /**
     * Returns the path to the plugin's connections project
     * @param   none
     * @return  Returns the path relative to plug-in's root directory  or null
     */
	public abstract String getPluginConnectionsProjectLocation();
	
    /**
     * Returns the path to the plugin's connections directory
     * @param   none
     * @return  Returns the path relative to plug-in's root directory  or null
     */
	public abstract String getConnectionsDirectoryLocation();
	
	/**
	 * Called when a plug-in connection instance file is to be processed before it is
	 * added to the plug-in's list of connections. Plug-ins can examine and modify the
	 * contents of the instance file.
	 *  
	 * @param	instance holds the instance file resource whose contents can be examined 
	 * 			and modified
	 * @return	the default implementation returns false
	 */
	public boolean preProcessConnectionInstance(NdDevInnovatorInstanceFileResource instance)
	{
		// The default leaves the instance untouched and reports false.
		return false;
	}
	
	/**
	 * This method is called if the plug-in can specify its own set of connections to use.
	 * 
	 * @param	none
	 * @return	plug-in's connections to use, or null to use the connections in the repository
	 */
	public NdDevInnovatorInstanceFileResource[] getPluginConnectionInstancesOverride()
	{
		// Null makes the caller fall back to the connections found in the repository.
		return null;
	}
}
