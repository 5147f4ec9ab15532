/*
 * Shared string keys for the UI plugin layer. They include the extension point ids that the
 * extension base classes return from getExtensionPointId and the menu and toolbar paths used to
 * place commands. They also include the variable name that the connections extension sets on its
 * path parser.
 */
package com.quarilix.devtools.plugin;

public interface NdPluginCommonUIExtensionConstants
{
	public final static String PLUGIN_EXTENSION_UICOMMANDS = "com.quarilix.devtools.uicommands";
	public final static String PLUGIN_EXTENSION_REPLACE_UICOMMANDS = "com.quarilix.devtools.replace-uicommands";
	public final static String PLUGIN_EXTENSION_OPTIONS = "com.quarilix.devtools.options";
	/**
	 * Ends in a dot, unlike the other ids. The wizard page extensions take their ids from their
	 * constructors rather than returning this constant.
	 */
	public final static String PLUGIN_EXTENSION_WIZARD_PAGE = "com.quarilix.devtools.wizardpage.";
	public final static String PLUGIN_EXTENSION_RESOURCE_MANAGER = "com.quarilix.devtools.resource-manager";
	public final static String PLUGIN_EXTENSION_STARTUP = "com.quarilix.devtools.startup";
	public final static String PLUGIN_EXTENSION_CONNECTIONS = "com.quarilix.devtools.connections";
	public final static String PLUGIN_EXTENSION_EDIT_RESOURCE = "com.quarilix.devtools.editResourceExtension";
	public final static String PLUGIN_EXTENSION_GETTING_STARTED_PAGE = "com.quarilix.devtools.gettingStartedPageExtension";
	public final static String PLUGIN_EXTENSION_WEB_CONTEXT = "com.quarilix.devtools.webContext";
	
	public final static String PLUGIN_EDIT_RESOURCE_CHECK_MP = "com.quarilix.devtools.editResourceExtension.checkMP";
	public final static String PLUGIN_EDIT_RESOURCE_CHECK_PATH = "com.quarilix.devtools.editResourceExtension.checkResourcePath";	
	
	/**
	 * Levels are joined with '/' (SUBMENU_SEPARATOR), and a section follows ':'
	 * (SECTION_SEPARATOR). For example, Help:HelpDocumentationCommands is the section the help
	 * menu extension inserts its submenu into.
	 */
	public final static String MENU_PROJECT_NEW_SRL_ENTITIES_SUBMENU = "Project/DecisionEntities1";
	public final static String MENU_FILE_ = "File";
	public final static String MENU_FILE_OPEN_SAVE_SECTION = "File:OpenSaveCommands";
	public final static String MENU_TOOLS_LAST_SECTION_BEFORE_OPTIONS = "Tools:ExtraTools";
	public final static String MENU_TOOLS_SUBMENU = "Tools";
	public final static String MENU_HELP = "Help";
	public final static String MENU_HELP_PLUGIN_DOC_INSERTION = "Help:HelpDocumentationCommands";

	public final static String TOOLBAR_MAIN = "MainToolbar";
	public final static String TOOLBAR_TEST = "TestToolbar";
	public final static String TOOLBAR_MAIN_MAIN_COMMANDS_SECTION = "MainToolbar:MainCommands";
	public final static String TOOLBAR_PROJECT_EXPLORER_MAIN_COMMANDS_SECTION = "ProjectExplorerToolbar:MainProjectCommand";

	public final static String TBAR_EXT_ENTITIES_SLOT1 = "Entities/Slot1";

	/**
	 * Name under which the connections extension stores the plugin system repository location in
	 * its path parser.
	 */
	public final static String PLUGIN_ADMIN_REPOSITORY_LOCATION_VARIABLE = "plugin_admin_repository_loc";
}
