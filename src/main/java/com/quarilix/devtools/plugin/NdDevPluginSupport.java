package com.quarilix.devtools.plugin;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.commands.PluginCommandItem;
import com.quarilix.devtools.commands.CommandMenuBar;
import com.quarilix.devtools.commands.CommandMenu;
import com.quarilix.devtools.commands.CommandItemWrapper;
import com.quarilix.devtools.commands.CommandPopupMenu;
import com.quarilix.devtools.commands.CommandToolBar;
import com.quarilix.devtools.commands.CommandStateListener;
import com.quarilix.devtools.rules.NdAdvisorBuilderEvent;
import com.quarilix.devtools.rules.NdAdvisorBuilderListener;
import com.quarilix.devtools.rules.NdDevCommandMenu;
import com.quarilix.devtools.rules.NdDevGettingStartedGenerator;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.OptionsDialog;
import com.quarilix.devtools.rules.BuilderContextHelper;
import com.quarilix.devtools.wizards.WizardPage;
import com.quarilix.devtools.wizards.WizardPanel;
import com.quarilix.ide.LegacyPluginManagerFactory;
import com.quarilix.ide.integration.NdIdeIntegration;
import com.quarilix.plugin.NdLegacyAdvisorPluginManager;
import com.quarilix.plugin.NdPluginContext;
import com.quarilix.plugin.NdPluginException;
import com.quarilix.plugin.NdPluginExtension;
import com.quarilix.plugin.NdPluginLicenseException;
import com.quarilix.plugin.NdPluginManager;
import com.quarilix.repository.base.NdRepositoryEntry;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.repository.tools.NdEntryUpdateInfo;
import com.quarilix.template.repository.NdPromInvalidProjectException;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.admin.NdRomAdminSupport;
import com.quarilix.template.repository.admin.NdSystemRepositoryAdmin;
import com.quarilix.template.repository.util.NdPromManagementPropertyUtil;
import com.quarilix.util.NdWebContext;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.MenuElement;

/**
 * This class is a simple wrapper on the plugin system.
 * All plugin functionality of the development environment
 * is accessed through this class. This implementation uses the
 * plugin manager to request information from the plugins themselves.
 * 
 */
public class NdDevPluginSupport extends BuilderContextHelper 
	implements NdPluginCommonUIExtensionConstants,
			   NdAdvisorBuilderListener {
		
	/**
	 * Plugin update states stored in PluginUpdate.pluginState.
	 */
	public static final int PLUGIN_STATE_UP_TO_DATE = 0;
	public static final int PLUGIN_STATE_NEEDS_UPDATE= 1;
	public static final int PLUGIN_STATE_NEW = 2;
	
	private NdLegacyAdvisorPluginManager pluginManager;
	
	/**
	 * Collects discovery and instantiation failures for showPluginStartupExceptions.
	 */
	private NdPluginException pluginStartupExceptions =
			new NdPluginException(NdStrings.getText("ErrorsLoadingPlugins"));
	
	/**
	 * Cache for getRepositoryConnections. null means not yet computed.
	 */
	private NdDevResource[] repositoryConnections = null;
	private NdAdvisorBuilderPluginContext pluginContext;
	
	/**
	 * All plugin support is created with the development context.
	 * 
	 * @param ctx the context of the development environment
	 */
	public NdDevPluginSupport(NdAdvisorBuilderContext ctx) {
		super(ctx);
	}
	
	/**
	 * Get the plugin manager. This method returns the plugin
	 * manager that must be used for all plugin based operations.
	 * 
	 * @return the plugin manager, created and initialized on first use
	 */
	public NdLegacyAdvisorPluginManager getPluginManager() {
		if (pluginManager == null) {
			NdAdvisorBuilderContext ctx = getBuilderContext();
			pluginContext = new NdAdvisorBuilderPluginContext(ctx);
			// The listener is registered and pluginContext is set before the manager exists, so
			// onNdAdvisorBuilderEvent can match the context even if creation fails later.
			ctx.addListener(this);
			
			// with IDE integration the legacy plugin manager is obtained from
			// the integration's factory, using the plugin context created above
			if (getBuilderContext().getBuilderArgs().hasIdeIntegration()) {
				pluginManager = getBuilderContext().
					getBuilderArgs().getIdeIntegration().
						getLegacyPluginManagerFactory().
							createLegacyPluginManager(pluginContext);		
			} else {
				pluginManager = new NdPluginManager();
			}
			discoverAndInitializePlugins(pluginManager, pluginContext);
		}
		return pluginManager;
	}
	
    @Override
    public void onNdAdvisorBuilderEvent(NdAdvisorBuilderEvent evt) {
      // Only events with code 1 are handled. The plugin context is released only if it was built
      // for the same builder context that raised the event, and only when an IDE integration
      // factory is present.
      if (evt.getCode() == 1) {
        NdAdvisorBuilderContext ctx = (NdAdvisorBuilderContext)evt.getSource();
        if (pluginContext != null && pluginContext.getBuilderContext() == ctx) {
          NdIdeIntegration integ = ctx.getBuilderArgs().getIdeIntegration();
          if (integ != null) {
            LegacyPluginManagerFactory factory = integ.getLegacyPluginManagerFactory();
            if (factory != null) factory.releasePluginContext(pluginContext);
          }
        }
      }
    }	
	
	public void showPluginStartupExceptions() {
		// The aggregate is shown only if at least one exception was collected.
		if(pluginStartupExceptions.getWrappedPluginExceptions().length > 0) {
			getErrorManager().showException(pluginStartupExceptions);
			pluginStartupExceptions = null;
		}
	}
	
	/**
	 * Discovers plugins and registers them with the plugin manager,
	 * unless plugin loading is turned off. Each registered plugin is
	 * then instantiated and initialized.
	 * 
	 * @param pluginManager the plugin manager to use
	 * @param pluginCtx the plugin context to pass to plugins
	 */
	private void discoverAndInitializePlugins(NdLegacyAdvisorPluginManager pluginManager, NdPluginContext pluginCtx) {

        // Loading defaults to on. When it is off, the manager still exists but nothing is
        // discovered or registered.
        boolean loadPlugins = getProperties2().getBooleanProperty("plugin.load-plugins", true);
		if ( !loadPlugins ) {
			return;
		}
		
		boolean ideIntegration = getBuilderContext().getBuilderArgs().hasIdeIntegration();
			
		try {
			pluginManager.discoverPlugins();
		}  catch (NdPluginException e) {
          // Under IDE integration, failures made only of license exceptions are kept out of the
          // startup dialog. They still reach the error manager through showPluginException.
          if (!ideIntegration || !isLicenseOnly(e)) {
            pluginStartupExceptions.addPluginException(e);
          }
          showPluginException(e);
		}
		// A failed discovery does not stop instantiation. Whatever was registered is still
		// instantiated, and then initialized below.
		try {
			pluginManager.instantiateRegisteredPlugins();
		}  catch (NdPluginException e) {
          if (!ideIntegration || !isLicenseOnly(e)) {
            pluginStartupExceptions.addPluginException(e);
          }          
          showPluginException(e);
		}
    pluginManager.initializeAllRegisteredPlugins(pluginCtx);
	}
    
    private boolean isLicenseOnly(Exception e) {
      // An NdPluginException with no wrapped exceptions is not license-only. Otherwise it is
      // license-only only if every wrapped exception is a license exception.
      if (e instanceof NdPluginLicenseException) return true;
      if (e instanceof NdPluginException) {
        NdPluginException[] exceptions = ((NdPluginException)e).getWrappedPluginExceptions();
        if (exceptions.length > 0) {
          for (int g=0; g < exceptions.length; g++) {
            if (!(exceptions[g] instanceof NdPluginLicenseException)) return false;
          }
          return true;
        }
      }      
      return false;
    }
    
    /**
     * The outer exception and each wrapped one are added separately, so each appears in the error
     * manager.
     */
    private void showPluginException(NdPluginException e) {
      getErrorManager().addException(e);
      NdPluginException[] exceptions = e.getWrappedPluginExceptions();
      for(int g=0; g<exceptions.length; g++) {
        getErrorManager().addException(exceptions[g]);
      }
    }
	
	/**
	 * Get all extensions for a given extension point. The
	 * extension point is identified by its <code>String</code> id.
	 * This way, using the extension point class is not needed.
	 * 
	 * @param extensionPointId the id of the extension point
	 * @return the array of extensions implementing the extension point. The
	 *         array will be empty if no extensions are present.
	 */
	public NdPluginExtension[] getExtensions(String extensionPointId) {
		// The first call here triggers plugin discovery and initialization through
		// getPluginManager.
		NdLegacyAdvisorPluginManager plugMgr = getPluginManager();
        // After shutdown an empty array is returned, so every caller's loop simply runs zero
        // times.
        if (plugMgr.isShutdown()) return new NdPluginExtension[0];
		return plugMgr.getExtensionRegistry().getExtensions(extensionPointId);
	}

	/**
	 * Create an instance of an <code>NdDevResourceManager</code>
	 * using the <code>com.quarilix.devtools.resource-manager
	 * </code> extension point, if there is one. If more than one
	 * resource manager is present in the plugins, the first one found
	 * will be used. 
	 * 
	 * @param ctx the current development context
	 * @return a new instance of a <code>NdDevResourceManager
	 *         </code> obtained from the plugin, or null if no
	 *         plugin resource manager was found.
	 */
	public NdDevResourceManager createPluginResourceManager(NdAdvisorBuilderContext ctx) {
		NdPluginExtension extensions[];
		extensions = getExtensions("com.quarilix.devtools.resource-manager");

		// return at the first resource manager found. We only
		// want to use one if present.
		for(int i=0; i<extensions.length; i++) {
			// Every extension at this point must implement NdDevResourceManagerPluginExtension, or
			// the cast fails. An extension returning null is skipped, and the search goes on to
			// the next.
			NdDevResourceManagerPluginExtension extension = 
					(NdDevResourceManagerPluginExtension)extensions[i];
			NdDevResourceManager resourceManager = 
					extension.createPluginResourceManager(ctx);
			if(resourceManager != null) {
				return resourceManager;
			}
		}
		return null;
	}
	
	/**
	 * Add the options specified by contributed plugins to the
	 * options dialog.
	 * @param optionDialog the dialog to which all plugin
	 * 					   options will be added.
	 */
	public void addPluginOptions(OptionsDialog optionDialog) {
		NdPluginExtension optionsExtensions[] = 
			getExtensions("com.quarilix.devtools.options");
		for(int i=0; i<optionsExtensions.length; i++) {
			NdDevOptionsPluginExtension extension = 
				(NdDevOptionsPluginExtension)optionsExtensions[i];
			optionDialog.addOptionsItem(extension.getOptionsItem());
		}
	}
	
	/**
	 * Add pages to a given wizard. Plugins contribute pages through
	 * an extension point named after the class of the wizard. Any
	 * number of pages can be added to a wizard.
	 * 
	 * @param wizPanel the wizard to which the plugin pages are added
     * @return vector of replace page extensions
	 */
	public Vector addPluginWizardPages(WizardPanel wizPanel) {
		NdPluginExtension addPageextensions[] = 
				getExtensions(wizPanel.getClass().getName());
		
		ArrayList pages = new ArrayList();
		ArrayList positions = new ArrayList();
        Vector replacePages = new Vector();
		// Page extensions add to the pages and positions lists in step, so positionTable[i] is the
		// position of page i. Replace-page extensions are only collected for the caller. Any other
		// extension type is ignored.
		for(int i=0; i<addPageextensions.length; i++) {
			if(addPageextensions[i] instanceof NdDevWizardPagePluginExtension) {
				NdDevWizardPagePluginExtension pageExt = 
						(NdDevWizardPagePluginExtension)addPageextensions[i];
				WizardPage page = pageExt.getWizardPage(getBuilderContext());
				pages.add(page);
				int intValue = pageExt.getWizardPagePosition();
				positions.add(new Integer(intValue));
			} else if (addPageextensions[i] instanceof NdDevReplaceWizardPagePluginExtension) {
                replacePages.addElement((NdDevReplaceWizardPagePluginExtension)addPageextensions[i]);
            }
		}
		// setWizardPages is not called when no page was contributed.
		if(pages.size() > 0) {
			// first convert the position of the added pages into the array
			Integer intPositions[] = (Integer[])positions.toArray(new Integer[positions.size()]);
			int positionTable[] = new int[intPositions.length];
			for(int i=0; i<intPositions.length; i++) {
				positionTable[i] = intPositions[i].intValue();
			}
			// now set the wizard pages, once all the contributed pages
			// have been collected
			wizPanel.setExtraPages((WizardPage[])pages.toArray(new WizardPage[pages.size()]), 
								    positionTable);
		}	
        return replacePages;
	}
	
	/**
	 * Check if the given resource can be deleted.
	 * 
	 * @param resource the <code>NdDevResource</code> to check
	 * @return <code>true</code> if the resource can be deleted,
	 *         <code>false</code> otherwise.
	 */
	public boolean canDeleteResource(NdDevResource resource) {
		if(resource == null) {
			return false;
		}
		boolean allowDelete = true;	
		NdPluginExtension extensions[] = 
								getExtensions("com.quarilix.devtools.editResourceExtension");
		for(int i=0; i<extensions.length; i++) {
			NdDevEditResourceExtension editExtension =
					(NdDevEditResourceExtension)extensions[i];
			// The first extension that protects the resource decides the outcome through its
			// confirmation. Later extensions are not consulted. A resource no extension protects
			// may always be deleted.
			if(editExtension.isResourceProtectedFromDelete(resource)) {
				allowDelete = editExtension.confirmDelete(resource);
				break;
			} 
		}
		return allowDelete;
	}
	
	/**
	 * Helper function that retrieves the management property value
	 * for a given property name.
	 * @param obj the object to read the property from
	 * @param attrName the management property name
	 * @return the property value, or null if it cannot be obtained
	 */
	private String getManagementPropertyValue2(Object obj, String attrName) {
		String value = null;
		try {
			if(obj!=null && attrName!=null) {
				if(obj instanceof NdPromItem) {
					NdPromItem promItem = (NdPromItem)obj;
					value = promItem.getManagementPropertyValue(attrName);
				} else {
					value = NdPromManagementPropertyUtil
						.collectManagementPropertyValues(obj).get(attrName);
				}
			}
		} catch(NdRomException e) {
			e.printStackTrace();
			value = null;
		}
		return value;
	}
		
	/**
	 * Collect the web contexts contributed by plugins for the
	 * given content type.
	 * @param contentType the content type passed to each web context
	 * 					  extension
	 * @return an array of <code>NdWebContext</code> objects obtained from
	 *         contributed plugins.
	 */
	public NdWebContext[] addPluginWebContexts(String contentType) {
		NdPluginExtension webContextExtensions[] = 
			getExtensions("com.quarilix.devtools.webContext");
		Vector pluginWebContexts = new Vector();
		for(int i=0; i<webContextExtensions.length; i++ ) {
			// Extensions of other types are ignored, and null contexts are dropped. The result
			// keeps extension order.
			if(webContextExtensions[i] instanceof NdWebContextPluginExtension) {
				NdWebContextPluginExtension extension = 
					(NdWebContextPluginExtension)webContextExtensions[i];
				NdWebContext newWebContext = extension.addWebContext(contentType);
				if(newWebContext != null) {
					pluginWebContexts.addElement(newWebContext);
				}
			}
		}
		NdWebContext[] webContexts = new NdWebContext[pluginWebContexts.size()];
		pluginWebContexts.copyInto(webContexts);
		return webContexts;
	}
	
	/**
	 * Find the menu element that is labeled with the given id
	 * @param menu the parent menu element in which to look for the given id
	 * @param id the id to search for
	 * @return JMenu or null if no menu with matching id exists
	 */
	private CommandMenu findMenuItem(MenuElement menu, String id) {
		Object[] children;
		// A menu bar exposes its menus through getSubElements, a JMenu through getMenuComponents.
		// Any other element has no searchable children.
		if(menu instanceof CommandMenuBar) {
			children = menu.getSubElements();
		} else if(menu instanceof JMenu) {
			children = ((JMenu)menu).getMenuComponents();
		} else {
			return null;
		}
		for(int i=0; i<children.length; i++) {
			if(children[i] instanceof CommandMenu) {
				CommandMenu m = (CommandMenu)children[i];
				// Only direct children that are CommandMenu are matched. The id must not be null.
				if(id.equals(m.getId())) {
					return m;
				}
			}
		}
		return null;	
	}
	
	/**
	 * Find the menu element identified by a "/" separated path.
	 * The "/" separated path indicates in which menu and submenu
	 * the UI Command is to be installed.
	 * 
	 * @param menu the parent element in which menu search will start
	 * @param path a "/" separated path identifying the menus and submenus that
	 * 			   contain the UI Command.
	 * @return the menu item at the end of that path, or null if any
	 *         element of the path does not exist.
	 */
	private CommandMenu findMenuItemByPath(MenuElement menu, String path) {
		String idUsed;
		String remainingPath = null;
		// Path "file/new" looks up "file" and then recurses with "new". A trailing slash, as in
		// "file/", resolves to "file" itself.
		int slashPos = path.indexOf('/');
		if(slashPos > -1) {
			idUsed = path.substring(0, slashPos);
			if(slashPos + 1 < path.length()) {
				remainingPath = path.substring(slashPos + 1);
			} else remainingPath = null;
		}
		else idUsed = path;
		
		CommandMenu menuItemFound = findMenuItem(menu, idUsed);
		if(menuItemFound == null) {
			return null;
		} else if(remainingPath == null) {
			return menuItemFound;
		} else {
			return findMenuItemByPath(menuItemFound, remainingPath);
		}
	}

	/**
	 * Add a UI Command defined by an <code>NdUIPluginCommand</code>
	 * instance to the menu identified by the insertion path. The menu
	 * must exist. A <code>null</code> command adds a separator.
	 * 
	 * @param menuBar the application's menu bar
	 * @param command the UI Command to add
	 * @param insertionPath the "/" separated menu path, optionally followed
	 *                      by ":" and the key of the item to insert at
	 * @param replaceExisting whether an already installed item with the same
	 *                        id is replaced
	 */
	private void placeMenuCommand(CommandMenuBar menuBar,
								  NdUIPluginCommand command,
								  String insertionPath,
                                  boolean replaceExisting) throws NdPluginException {
		String insertionKey = null;
		// The key is split off before the path is resolved. "file/new:open" gives the path
		// "file/new" and the key "open". "file:" gives the path "file" with no key.
		int keyPos = insertionPath.indexOf(':');
		if(keyPos > -1) {
			if(keyPos + 1 < insertionPath.length()) {
                insertionKey = insertionPath.substring(keyPos+1);
			}			
			insertionPath = insertionPath.substring(0, keyPos);
		}
		CommandMenu menuItem = findMenuItemByPath(menuBar, insertionPath);
		if(menuItem == null) {
			throw new NdPluginException(NdStrings.formatOne("MenuPathNotFound", insertionPath));
		}
    if(command == null) {
			menuItem.addSeparator();
		} else if(command instanceof NdDevCommandMenu) {
			NdDevCommandMenu subMenu = (NdDevCommandMenu)command;
			// check to see if the command has already been installed. If so,
			// do not add it again.
			String menuId = subMenu.getId();
			// An id already present in the menu is never added twice. Without replaceExisting, the
			// new command is dropped.
			if(!hasMenuItem(menuItem, menuId)) {
				if(insertionKey != null) {
					menuItem.addItemAtKey(subMenu, insertionKey);
				} else {
					menuItem.add(subMenu);
				}
            } else if (replaceExisting) {
                int pos = removeExistingMenuItem(menuItem, menuId);
                // The index comes from removeExistingMenuItem, which matches ids by the same three
                // rules as hasMenuItem. That keeps the replacement in the slot the old item held.
                // If the two ever matched differently, this index could be -1.
                menuItem.insert(subMenu, pos);
            }
		} else if(command instanceof PluginCommandItem){
			PluginCommandItem item = (PluginCommandItem)command;
			String commandId = item.getId();
			if(!hasMenuItem(menuItem, commandId)) {
				if(insertionKey != null) {
					menuItem.addCommandAtKey(item, insertionKey);
				} else {
					menuItem.addCommand(item);
				}
            } else if (replaceExisting) {
                // Same as for submenus: the command takes the position of the item it replaces,
                // not the end of the menu.
                int pos = removeExistingMenuItem(menuItem, commandId);
                menuItem.insertCommand(item, pos);
            }
		}
	}
	
    private int removeExistingMenuItem(CommandMenu menu, String id) {
      if(id == null) return -1;
      Component[] items = menu.getMenuComponents();
      for (int g = 0; g < items.length; g++) {
        if (items[g] instanceof CommandItem && id.equals(((CommandItem)items[g]).getId())) {
          menu.remove(items[g]);
          return g;
        }
        if (items[g] instanceof CommandMenu && id.equals(((CommandMenu)items[g]).getId())) {
          menu.remove(items[g]);
          return g;
        }
        if (items[g] instanceof CommandItemWrapper && id.equals(((CommandItemWrapper)items[g]).getCommand().getId())) {
          menu.remove(items[g]);
          return g;
        }
      }
      return -1;
    }
    
	private void addPluginMenuCommand(CommandMenuBar menuBar,
								 	  NdUIPluginCommand command,
								 	  String insertionPath) throws NdPluginException {
       placeMenuCommand(menuBar, command, insertionPath, false);
    }
	
	/**
	 * Helper method that returns <code>true</code> if the specified
	 * menu has an item labeled with the given id. The menu can 
	 * contain only instances of <code>NdCommandMenu</code> and 
	 * <code>PluginCommandItem</code>.
     *
     * @param menu the menu to search
     * @param id the id to look for
     * @return <code>true</code> if an item with the id is present
	 */
	private boolean hasMenuItem(CommandMenu menu, String id) {
		// A null id never matches, so commands without an id are always added.
		if(id == null) return false;
		Component[] components = menu.getMenuComponents();
		for(int i=0; i<components.length; i++) {
			if(components[i] instanceof CommandItem
					&& id.equals(((CommandItem)components[i]).getId())) {
				return true;
			}
			if(components[i] instanceof CommandMenu
					&& id.equals(((CommandMenu)components[i]).getId())) {
				return true;
			}
			if(components[i] instanceof CommandItemWrapper
					&& id.equals(((CommandItemWrapper)components[i])
													.getCommand()
													.getId())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Add menu items provided by plugins to the given menu bar. 
     *
     * @param menuBar the application's menu bar
	 */
	public void addPluginMenuItems(CommandMenuBar menuBar) {
		NdCommandPluginExtension.UICommand[] commands = 
				getUICommands2("com.quarilix.devtools.uicommands");
		for(int i=0; i<commands.length; i++) {
			NdCommandPluginExtension.UICommand command = commands[i]; 
			String menuPath = command.getMenuPath();
			// Commands without a menu path belong only to toolbars or popups. A path that fails to
			// resolve is reported, and the remaining commands are still placed.
			if(menuPath != null && menuPath.length() > 0) {	
				NdUIPluginCommand menuCommand = command.getCommand();
				try {
          // Paths resolve only against menus already on the bar. Plugin top-level menus must be
          // added before these items.
          addPluginMenuCommand(menuBar, menuCommand, menuPath);
				} catch (NdPluginException e) {
					getErrorManager().addException(e);
				}
			}
		}
	}
	
    /**
     * Add plugin menu items to the given menu bar, replacing installed
     * items that have the same id.
     *
     * @param menuBar the application's menu bar
     */
    public void replacePluginMenuItems(CommandMenuBar menuBar) {
      NdCommandPluginExtension.UICommand[] commands = 
          getUICommands2("com.quarilix.devtools.replace-uicommands");
      for(int i=0; i<commands.length; i++) {
        NdCommandPluginExtension.UICommand command = commands[i]; 
        String menuPath = command.getMenuPath();
        // Same as addPluginMenuItems, but installed items with the same id are replaced in place.
        if(menuPath != null && menuPath.length() > 0) { 
          NdUIPluginCommand menuCommand = command.getCommand();
          try {
            placeMenuCommand(menuBar, menuCommand, menuPath, true);
          } catch (NdPluginException e) {
            getErrorManager().addException(e);
          }
        }
      }        
    }
        
	/**
	 * Add top level menus for the application defined by plugins.
     *
     * @param menuBar the application's menu bar
	 */
	public void addPluginTopLevelMenus(CommandMenuBar menuBar) {
		NdPluginExtension[] extensions = 
				getExtensions("com.quarilix.devtools.uicommands");
		for(int i=0; i<extensions.length; i++) {
			NdCommandPluginExtension cmdExt = (NdCommandPluginExtension)extensions[i];
			NdCommandPluginExtension.TopLevelMenu[] topLevelMenus =
				cmdExt.getTopLevelMenus();
			for(int j=0; j<topLevelMenus.length; j++) {
				// A negative mnemonic selects the constructor without a mnemonic.
				if(topLevelMenus[j].getMnemonic() < 0) {
					menuBar.add(new NdDevCommandMenu(topLevelMenus[j].getId(), 
													 topLevelMenus[j].getLabel()));			
				} else {
					menuBar.add(new NdDevCommandMenu(topLevelMenus[j].getId(), 
													 topLevelMenus[j].getLabel(),
													 topLevelMenus[j].getMnemonic()));
				}
			}
		}
	}
	
	/**
	 * Helper method to add commands to the specified toolbar. This
	 * method checks the validity of the toolbar path before adding 
	 * the command.
     *
     * @param toolbar the toolbar to add to
     * @param command the command to add, or <code>null</code> for a separator
     * @param toolbarPath the toolbar name, optionally followed by ":" and
     *                    the key of the command to insert before
	 */
	private void addToolbarCommand(CommandToolBar toolbar,
								   PluginCommandItem command,
								   String toolbarPath) {
		String toolbarArg;
		String insertionKey = null;
		int keyPos = toolbarPath.indexOf(':');
		if(keyPos > -1) {
			toolbarArg = toolbarPath.substring(0, keyPos);
			if(keyPos + 1 < toolbarPath.length()) {
					insertionKey = toolbarPath.substring(keyPos+1);
			}
		} else {
			toolbarArg = toolbarPath;
		}
		// Only commands whose toolbar name matches this toolbar are added. Others are silently
		// skipped. A separator is added only when there is no insertion key.
		if(toolbarArg.equals(toolbar.getToolbarName())) {
			if(insertionKey != null) {
				toolbar.addCommandBefore(command, insertionKey);
			} else {
				if(command != null) {
					toolbar.addCommandAtEnd(command);
				} else {
					toolbar.addSeparator();
				}
			}
		}
	}
	
	/**
	 * Add commands from plugins to a popup menu. It calls the
	 * isPopupForTarget method on each UICommand to check if the command
	 * should be added.
	 * If the plugin UICommand returns a <code>null</code>
	 * ui command, no new command needs to be installed. A separator
	 * is used to separate new commands from the existing ones.
     *
     * @param popupMenu the popup menu to add to
     * @param source the component the popup is shown for
     * @param pluginTargetContext the resource the popup is shown for
	 */
	public void addPluginPopupCommands(CommandPopupMenu popupMenu,
			   						   Component source,
			   						   NdDevResource pluginTargetContext) {
		boolean addSep = false;
		NdCommandPluginExtension.UICommand[] commands =
			getUICommands2("com.quarilix.devtools.uicommands");
		for(int i=0; i<commands.length; i++) {
			NdCommandPluginExtension.UICommand command = commands[i];
			if(command.isPopupForTarget(source, pluginTargetContext)) {
				NdUIPluginCommand uiCommand = command.getCommand();
				if(uiCommand instanceof PluginCommandItem) {
					// A single separator precedes the first added command. If no command applies,
					// no separator is added.
					if(!addSep) {
						popupMenu.addSeparator();
						addSep = true;
					}
					popupMenu.addCommand((PluginCommandItem)uiCommand);
				}
			}
		}
	}
	
	/**
	 * Add toolbar commands specified by contributed plugins.
     *
     * @param toolbar the toolbar to add to
	 */
	public void addPluginToolbarCommands(CommandToolBar toolbar) {
		NdCommandPluginExtension.UICommand[] commands = 
				getUICommands2("com.quarilix.devtools.uicommands");
		for(int i=0; i<commands.length; i++) {
			NdCommandPluginExtension.UICommand command = commands[i];	
			String toolbarPath = command.getToolbarPath();
            if(toolbarPath != null && toolbarPath.length() > 0) {
				NdUIPluginCommand uiCommand = command.getCommand();
				if(uiCommand instanceof PluginCommandItem) {
					addToolbarCommand(toolbar, (PluginCommandItem)uiCommand, 
											    toolbarPath);
				} else if(uiCommand == null) {
					addToolbarCommand(toolbar, null, toolbarPath);
				}
			}
		}
	}
	
	/**
	 * Collect command extensions that are contributed from plugins
	 * for the given extension point id.
     *
     * @param extensionTypeName the extension point id
     * @return all UI commands of the extensions
	 */
	private NdCommandPluginExtension.UICommand[] 
			getUICommands2(String extensionTypeName) {
		// Commands are flattened in extension order and then in each extension's own order. Every
		// extension at this point must be an NdCommandPluginExtension.
		Vector uiCommandExts = new Vector();
		NdPluginExtension[] extensions = getExtensions(extensionTypeName);
		for(int i=0; i<extensions.length; i++) {
			NdCommandPluginExtension ext = (NdCommandPluginExtension)extensions[i];
			NdCommandPluginExtension.UICommand[] uiCommands = ext.getUICommands();
			for(int j=0; j<uiCommands.length; j++) {
				uiCommandExts.addElement(uiCommands[j]);
			}
		}
		NdCommandPluginExtension.UICommand[] commands = 
			new NdCommandPluginExtension.UICommand[uiCommandExts.size()];
		uiCommandExts.copyInto(commands);		
		return commands;
	}
	
	public String includeContentInGettingStartedPage(
		NdDevGettingStartedGenerator generator, String extensionId) 
		throws IOException {
		NdPluginExtension[] extensions = 
			getExtensions("com.quarilix.devtools.gettingStartedPageExtension");
		// Content from all extensions is concatenated in extension order. Extensions without a
		// file for this id contribute nothing.
		StringBuffer resultBuffer = new StringBuffer();
		for(int i=0; i<extensions.length; i++) {
			NdGettingStartedPagePluginExtension extension =
				(NdGettingStartedPagePluginExtension)extensions[i];
			String contentFileName = null;
			// "examples", "tutorials" and "help" have dedicated getters. Any other id is passed to
			// getGenericContentFile. extensionId must not be null.
			if(extensionId.equals("examples")) {
				contentFileName = extension.getExamplesContentFile();
			} else if(extensionId.equals("tutorials")) {
				contentFileName = extension.getTutorialsContentFile();
			} else if(extensionId.equals("help")) {
				contentFileName = extension.getHelpContentFile();
			} else {
				contentFileName = extension.getGenericContentFile(extensionId);
			}
			if(contentFileName != null) {
				String previousResourceBundle = generator.getResourceBundle();
				String previousProductHome = generator.getProductHome();
				// The generator's resource bundle and product home are restored in finally. One
				// extension's settings never leak into the next extension or the caller, even when
				// loading fails with IOException.
				try {
					generator.setResourceBundle(extension.getResourceBundle());
					generator.setProductHome(encodeSpacesInPath(extension.getProductHome()));
					com.quarilix.util.NdGenerator.GeneratorSource generatorSource = generator.loadGeneratorSource(extension.getGettingStartedContentDirectory(),
					  													   contentFileName,
					  													   extension.getExternalResourceDirs());
					resultBuffer.append(generator.generate(generatorSource));
				} finally {
					// always restore the generator's previous state
					generator.setResourceBundle(previousResourceBundle);
					generator.setProductHome(previousProductHome);					
				}
			}
		}
		return resultBuffer.toString();
	}

	/**
	 * Convert the given path to a URL path in which all spaces
	 * are replaced with '%20'.
	 *
	 * @param path the path to convert into a URL path
	 * @return the converted path
	 */
	private String encodeSpacesInPath(String path) {
		StringBuffer convertedPath = new StringBuffer();
		String justPath;
		// For example, with "/" as separator, "/opt/my app/" loses its trailing separator and
		// becomes "/opt/my%20app". Every space is encoded, not only the first.
		if(path.endsWith(File.separator)) {
			justPath = path.substring(0, path.length() - File.separator.length());
		} else {
			justPath = path;
		}
		String urlPath = justPath.replace(File.separatorChar, '/');
		int index = urlPath.indexOf(" ");
		while(index >= 0) {
			convertedPath.append(urlPath.substring(0, index));
			convertedPath.append("%20");
			if(index < urlPath.length()) {
				urlPath = urlPath.substring(index + 1);
			} else {
				urlPath = "";
			}
			index = urlPath.indexOf(" ");
		}
		convertedPath.append(urlPath);
		return convertedPath.toString();
	}

	/**
	 * Perform admin repository and startup updates for plugins at startup
	 * time.
	 *
	 * @param pluggedRomContext the ROM connection context to the system
	 * repository to update
	 */	
	public void performStartupUpdatesForPlugins(NdRomConnectionContext pluggedRomContext) {
		_performAdminRepositoryAndStartupUpdates(pluggedRomContext, false, true, true);
	}
	
	/**
	 * Update the system folders from the plugin file repositories without
	 * running the plugin initializers.
     * @param pluggedRomContext the ROM connection context to update
	 */
    public void updateFileReposSystemFolders(NdRomConnectionContext pluggedRomContext) {
      _performAdminRepositoryAndStartupUpdates(pluggedRomContext, false, true, false);
    }	
	
	public void _performAdminRepositoryAndStartupUpdates(NdRomConnectionContext pluggedRomContext, boolean promptUser, 
                                                         boolean updateRepository, boolean runInitializers) {
		// The whole loop shares one try block, so an exception from one extension stops processing
		// of all later extensions.
		try {
      ArrayList infos = new ArrayList();
			NdPluginExtension[] extensions = getExtensions("com.quarilix.devtools.startup");
			for(int i=0; i<extensions.length; i++) {
                NdStartupPluginExtension extension = (NdStartupPluginExtension)extensions[i];
				// Each startup extension gets its own file repository connection to its plugin
				// system repository.
				NdFileRepositoryConnection romConnection = new NdFileRepositoryConnection();
                romConnection.setRepositoryFolder(extension.getPluginSystemRepositoryLocation());
                NdRomConnectionManager connectionManager = 
						NdRomFactory.newRepositoryConnectionManager(romConnection);
                connectionManager.connect();
                NdRomConnectionContext pluginConnection = connectionManager.getConnectionContext();
                PluginUpdate updateInfo = checkPluginUpdate(extension, pluginConnection, pluggedRomContext);
                if(updateInfo.pluginState != PLUGIN_STATE_UP_TO_DATE) {
                  if(updateRepository) {
                    
                    // Without a prompt the answer stays 0, so the repository update always runs.
                    // With a prompt, it runs only when the dialog returns 0.
                    int yesNoAnswer = 0;
                    if(promptUser) {
                      String question = NdStrings.formatOne("UpgradingSystemRepository", 
                                              updateInfo.getPluginUpgradeMessage());
                      yesNoAnswer = getDialogFactory().showYesNoDialog(getBuilderFrame(), question);
                    }
                    if(yesNoAnswer == 0) {
                      updateRepositoryForPluginExtension(romConnection, 
                                                         (NdWorkspaceConnection)pluggedRomContext.getRepositoryConnection(),
                                                         updateInfo,
                                                         false,
                                                         true,
                                                         infos);
                      // The target root's entries are reset after each synchronization, before the
                      // next extension is checked.
                      pluggedRomContext.getRoot().resetEntries();
                    }
                  }
                  // Initializers and updaters run whenever the plugin is not up to date. This
                  // holds even if updateRepository is false or the user declined the repository
                  // update. New plugins get their initializers, updated ones their updaters.
                  if(runInitializers) {
                    Runnable[] commands;
                    if(updateInfo.pluginState == PLUGIN_STATE_NEW) {
                        commands = extension.getInitializers();
                    } else {
                        commands = extension.getUpdaters();
                    }
                    if(commands != null) {
                        for(int j=0; j<commands.length; j++) {
                            commands[j].run();
                        }
                    }
                  }
              }
			 }
		} catch(NdRomException e) {
            getErrorManager().showException(e);
		} catch(Exception ex) {
        getErrorManager().showException(ex);
    }
	}
  
  public PluginUpdate[] getSystemLibraryPluginUpdates(NdRomConnectionContext oldContext, NdRomConnectionContext newContext) {
    ArrayList result = new ArrayList();
    try {
      NdPluginExtension[] extensions = getExtensions("com.quarilix.devtools.startup");
      // An update is reported only if the plugin is not up to date and has at least one entry
      // under "/system". The break keeps each update in the list once.
      for(int g=0; g< extensions.length; g++) {
        NdStartupPluginExtension extension = (NdStartupPluginExtension)extensions[g];
        PluginUpdate pu = checkPluginUpdate(extension, oldContext, newContext);
        if(pu.pluginState != PLUGIN_STATE_UP_TO_DATE) {
          NdStartupPluginExtension.SystemRepositoryExtensionEntry[] entries = extension.getSystemRepositoryExtensionEntries();
          for (int j=0; j < entries.length; j++ ) {
            if (isSystemEntry(entries[j])) {
              result.add(pu);
              break;
            }
          }
        }
      }
    } catch (NdRomException e) {
      getErrorManager().showException(e);
    }
    return (PluginUpdate[])result.toArray(new PluginUpdate[result.size()]);
  }
  
  /**
   * Synchronize the system repository entries of a plugin extension
   * into the target repository.
   *
   * @param pluginRomConnection the connection to the plugin repository
   * @param pluggedRomConnection the connection to the repository to update
   * @param puData the plugin update to apply
   * @param updateSystemEntriesOnly whether only entries under "/system" are synchronized
   * @param runAtStartup passed on to the synchronization
   * @param repositoryUpdateInfos collects the update infos
   */
  public void updateRepositoryForPluginExtension(
    NdWorkspaceConnection pluginRomConnection,
    NdWorkspaceConnection pluggedRomConnection,
    PluginUpdate puData,
    boolean updateSystemEntriesOnly,
    boolean runAtStartup,
    ArrayList repositoryUpdateInfos
  ) throws NdRomException {
    NdStartupPluginExtension.SystemRepositoryExtensionEntry[] entries = puData.getExtension().getSystemRepositoryExtensionEntries();
    for(int j=0; j<entries.length; j++) {
        NdStartupPluginExtension.SystemRepositoryExtensionEntry entry = entries[j];
      // With updateSystemEntriesOnly false, every entry of the extension is synchronized.
      if ((!updateSystemEntriesOnly) || isSystemEntry(entry)) {
        NdEntryUpdateInfo[] updateInfos = 
              NdSystemRepositoryAdmin.synchronizeSystemEntry(pluginRomConnection, 
                                                             pluggedRomConnection,
                                                             NdLocationFactory.createLocation(entry.getEntryLocation()),
                                                             mapSyncPolicy(entry.getSyncPolicy()),
                                                             entry.isRecursive(),
                                                             runAtStartup);
        getRepositoryManager().applyUpdates(updateInfos, repositoryUpdateInfos);
      }
    }
  }

  /**
   * Compare the plugin's system library in the plugin repository with
   * the one in the target repository.
   *
   * @param extension the startup extension of the plugin
   * @param pluginConnection the connection to the plugin repository
   * @param pluggedRomContext the connection to the target repository
   * @return the state of the plugin update
   * @throws NdRomException if a repository lookup fails
   */
  private PluginUpdate checkPluginUpdate(NdStartupPluginExtension extension, 
                                         NdRomConnectionContext pluginConnection,
                                         NdRomConnectionContext pluggedRomContext) throws NdRomException {
    boolean tempConnected = false;
    PluginUpdate result = new PluginUpdate();
    result.pluginLabel = getPluginManager().getExtensionRegistry().getPluginForExtension(
        extension.getExtensionPointId()).getLabel();
    result.pluginState = PLUGIN_STATE_UP_TO_DATE;
    NdWorkspace ws = pluginConnection.getWorkspace();
    NdRepositoryEntry libraryItemFileRepository;
    try {
      // open a temporary connection in mode 1 if the workspace is not in it
      if(ws.getRepositoryMode() != 1) {
        ws.openConnection(1);
        tempConnected = true;
      }
      libraryItemFileRepository = 
            NdRepositorySupport.lookupEntry(ws, extension.getPluginSystemLibraryLocation());
    } catch(NdRepositoryException repoException) {
      if (tempConnected) {
        try {
          ws.closeConnection();
        } catch (NdRepositoryException e1) {
        }
      }
      throw new NdRomException(NdStrings.getText("CouldNotFindPluginLibraryProjectInPluginAdminRepository"),
                                repoException);
    }
    try {
      // A library absent from the plugin repository leaves the plugin up to date. A library absent
      // from the target repository makes it new. When both exist, only a strictly newer plugin
      // version needs an update; equal or older versions stay up to date.
      if(libraryItemFileRepository == null) {
        result.pluginState = PLUGIN_STATE_UP_TO_DATE;
      } else {
        NdRepositoryEntry libraryItemRomRepositoryEntry = 
              NdRepositorySupport.lookupEntry(pluggedRomContext.getWorkspace(), 
                                              extension.getPluginSystemLibraryLocation());
        if(libraryItemRomRepositoryEntry == null) {
          result.pluginState = PLUGIN_STATE_NEW;
        } else {
          String romVersion = NdRomAdminSupport.getLibraryProjectVersion(libraryItemRomRepositoryEntry);
          String fileRepositoryVersion = NdRomAdminSupport.getLibraryProjectVersion(
                        libraryItemFileRepository);
          int versionComparison = NdRomAdminSupport.compareVersions(fileRepositoryVersion, romVersion);
          if(versionComparison > 0) {
            result.pluginState = PLUGIN_STATE_NEEDS_UPDATE;
          } 
        }
      }
      // The extension is set only when a state was determined. Callers such as
      // updateRepositoryForPluginExtension read it through getExtension.
      result.extension = extension;
      return result;
    } catch(NdRepositoryException repoException) {
      throw new NdRomException(repoException);
    } finally {
      if (tempConnected) {
        try {
          ws.closeConnection();
        } catch (NdRepositoryException e1) {
          throw new NdRomException(e1);
        }
      }
    }
  }
  private boolean isSystemEntry(NdStartupPluginExtension.SystemRepositoryExtensionEntry entry) { 
	  // This is a plain prefix test on the entry location string.
	  return entry.getEntryLocation().startsWith("/system"); 
  }

	private int mapSyncPolicy(int policy) {
		int startupPolicy;
		// Policies 1 and 2 pass through unchanged; every other value becomes -1.
		switch(policy) {
			case 1:
				startupPolicy = 1;
				break;
			case 2:
				startupPolicy = 2;
				break;
			default:
				startupPolicy = -1;
				break;
		}
		return startupPolicy;
	}
  
  /**
   * Holds the outcome of checkPluginUpdate for one startup extension. The state is one of the
   * PLUGIN_STATE_ constants.
   */
  public static class PluginUpdate {
    protected NdStartupPluginExtension extension = null;
    protected int syncPolicy;
    protected int pluginState;
    protected String pluginLabel = "";

    PluginUpdate() {
      super();
      pluginState = PLUGIN_STATE_UP_TO_DATE;
      syncPolicy = -1;
    }
    
    public String getPluginLabel() {
      return pluginLabel;
    }
    
    public int getPluginState() {
      return pluginState;
    }
    
    public int getSyncPolicy() {
      return syncPolicy;
    }
    
    public NdStartupPluginExtension getExtension() {
      return extension;
    }
    
    /**
     * Up-to-date plugins have no message, and null is returned for them.
     */
    public String getPluginUpgradeMessage() {
      switch (pluginState) {
        case PLUGIN_STATE_NEEDS_UPDATE:
          return (NdStrings.formatOne("PluginIsUpdated", pluginLabel));
        case PLUGIN_STATE_NEW:
          return (NdStrings.formatOne("PluginIsNew", pluginLabel));
      }
      return null;
    }
    
  }
  
  public NdDevResource[] getRepositoryConnections() {
    // The result is cached on first call, including an empty result. Later plugin changes are not
    // picked up.
    if (repositoryConnections == null) {
      ArrayList result = new ArrayList();
      NdPluginExtension[] extensions = getExtensions("com.quarilix.devtools.connections");
      for(int g=0; g < extensions.length; g++) {
        NdRepositoryConnectionsPluginExtension connExtension =
            (NdRepositoryConnectionsPluginExtension)extensions[g];
        // A repository failure for one extension drops only that extension's connections. The
        // others are still collected.
        try {
            // A non-null override replaces the lookup in the plugin system repository entirely.
            NdDevResource[] instanceFiles = connExtension.getPluginConnectionInstancesOverride();
            if (instanceFiles == null) {
            NdRomConnectionContext ctx = _connectToPluginSystemRepository(connExtension);
            NdRomEntry entry = ctx.getRoot().lookupEntry(NdLocationFactory.createLocation(
                    connExtension.getPluginConnectionsProjectLocation()));
            if (entry instanceof NdRomProject) {
              NdRomProject romProject = (NdRomProject)entry;
              NdPromInvalidProjectException exception = null;
              NdPromProject promProject;
              try {
                promProject = ctx.getProjectFactory().createProject(romProject);
              } catch (NdPromInvalidProjectException e1) {
                // An invalid project is still loaded, using the project carried by the exception.
                // The exception is passed on to loadProject.
                promProject = e1.getProject();
                exception = e1;
              }
              instanceFiles = getBuilderContext().getProjectManager().
                loadProject(promProject, exception).getResourceById(connExtension.getConnectionsDirectoryLocation()).
                    getResources(NdDevInnovatorInstanceFileResource.class);
            }
          }
          if (instanceFiles != null) {
            for(int j = 0; j<instanceFiles.length; j++) {
              // When preprocessing reports a change, the containing resource is saved before the
              // instance is added.
              if (connExtension.preProcessConnectionInstance((NdDevInnovatorInstanceFileResource)instanceFiles[j])) {
                NdDevResource connContainer = instanceFiles[j].getStorageContainer(); 
                getBuilderContext().getResources().saveResource(connContainer);
              }
              result.add(instanceFiles[j]);
            }
          }
        } catch (NdRomException e) {         
        }
      }
      // The array's runtime type is NdDevInnovatorInstanceFileResource[], so every collected
      // resource must be of that type.
      repositoryConnections = (NdDevResource[])result.toArray(new NdDevInnovatorInstanceFileResource[result.size()]);
    }
    return repositoryConnections;
  }
  
  public NdRomConnectionContext _connectToPluginSystemRepository(
    NdSystemRepositoryPluginExtension pluginDevExtension) 
        throws NdRomException {
          // Each call opens a new connection manager on the plugin's system repository folder.
          NdFileRepositoryConnection romConnection = new NdFileRepositoryConnection();
    romConnection.setRepositoryFolder(pluginDevExtension.getPluginSystemRepositoryLocation());
          NdRomConnectionManager connectionManager = 
              NdRomFactory.newRepositoryConnectionManager(romConnection);
          connectionManager.connect();  
    return connectionManager.getConnectionContext();
  }  

  public CommandStateListener[] getAllPluginCommands() {
    List result = new ArrayList(200);
    NdCommandPluginExtension.UICommand[] commands = getUICommands2("com.quarilix.devtools.uicommands");
    NdCommandPluginExtension.UICommand[] replaceCommands = getUICommands2("com.quarilix.devtools.replace-uicommands"); 
    // Regular commands come first, followed by replace commands. Only those that are
    // CommandStateListener are returned.
    NdCommandPluginExtension.UICommand[] allCommands = new NdCommandPluginExtension.UICommand[commands.length + replaceCommands.length];
    System.arraycopy(commands, 0, allCommands, 0, commands.length);
    System.arraycopy(replaceCommands, 0, allCommands, commands.length, replaceCommands.length);
    for(int i=0; i<allCommands.length; i++) {
      NdUIPluginCommand command = allCommands[i].getCommand(); 
      if (command instanceof CommandStateListener) result.add(command);
    }
    return (CommandStateListener[])result.toArray(new CommandStateListener[result.size()]);
  }
  
}
