/*
 * Base for plugin extensions that add UI commands under the uicommands extension point. Each
 * UICommand supplies menu and toolbar paths, the command to run, and a test for whether it belongs
 * in a popup; subclasses may also add top-level menus.
 */
package com.quarilix.devtools.plugin;

import com.quarilix.plugin.NdPluginExtension;

import java.awt.Component;

public abstract class NdCommandPluginExtension implements NdPluginExtension, NdPluginCommonUIExtensionConstants
{
	/**
	 * In menu and toolbar paths, '/' steps into a submenu and ':' names a section, as in
	 * Help:HelpDocumentationCommands.
	 */
	public static final char SUBMENU_SEPARATOR = '/';
	public static final char SECTION_SEPARATOR = ':';
		
	/**
	 * Returns extension point uid
	 * @return extension point uid
	 */
	public String getExtensionPointId()
	{
		return PLUGIN_EXTENSION_UICOMMANDS;
	}

	public abstract UICommand[] getUICommands();

	/**
	 * Method defines new top-level menu items
	 * @return NdMenuItem objects
	 */
	public TopLevelMenu[] getTopLevelMenus()
	{
		// By default no top-level menus are added; the result is an empty array, never null.
		return new TopLevelMenu[0];
	}

	public static class TopLevelMenu
	{
		private String id;
		private String label;
		private char mnemonic;

		public TopLevelMenu(String id, String label, char mnemonic)
		{
			this.id = id;
			this.label = label;
			this.mnemonic = mnemonic;
		}

		public TopLevelMenu(String id, String label)
		{
			// Without a mnemonic, getMnemonic returns (char)0xFFFF, so readers must treat that
			// value as "none given".
			this(id, label, (char)0xFFFF);
		}

		public String getId()
		{
			return id;
		}

		public String getLabel()
		{
			return label;
		}

		public char getMnemonic()
		{
			return mnemonic;
		}
	}

	public static interface UICommand
	{
		public String getMenuPath();
		public String getToolbarPath();
		public NdUIPluginCommand getCommand();
		public boolean isPopupForTarget(Component contributionManager, Object explorerObject);
	}
}
