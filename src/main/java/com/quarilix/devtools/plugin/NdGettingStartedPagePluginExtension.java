/*
 * Base for getting-started page extensions. Subclasses must supply the content directory, external
 * resource directories, resource bundle and product home. The examples, tutorials, help and
 * generic content files return null unless a subclass overrides them.
 */
package com.quarilix.devtools.plugin;

import com.quarilix.plugin.NdPluginExtension;

public abstract class NdGettingStartedPagePluginExtension implements NdPluginExtension, NdPluginCommonUIExtensionConstants
{
	public String getExtensionPointId()
	{
		return PLUGIN_EXTENSION_GETTING_STARTED_PAGE;
	}

	public abstract String getGettingStartedContentDirectory();
	public abstract String[] getExternalResourceDirs();
	public abstract String getResourceBundle();
	public abstract String getProductHome();


	public String getExamplesContentFile()
	{
		return null;
	}

	public String getTutorialsContentFile()
	{
		return null;
	}

	public String getHelpContentFile()
	{
		return null;
	}

	public String getGenericContentFile(String id)
	{
		return null;
	}
}
