/*
 * Collects the commands and top-level menus a plug-in contributes and hands them to the host as
 * arrays. Each add method wraps its arguments in a small UICommand holder and appends it to one
 * shared Vector, so getUICommands returns them in the order they were added. In a holder, a null
 * menu or toolbar path keeps the command out of that place. Separators are holders with a null
 * command, and a submenu holder builds an NdDevCommandMenu from a parent item and its children. No
 * holder reports itself as a popup for any target.
 */
package com.quarilix.devtools.plugin;

import com.quarilix.devtools.commands.PluginCommandItem;
import com.quarilix.devtools.rules.NdDevCommandMenu;

import java.awt.Component;
import java.util.Vector;

/**
 * Base class for plugins that add commands to menus and toolbars.
 */
public class NdSimpleCommandPluginExtension extends NdCommandPluginExtension
{
	/**
	 * UICommand holders in the order they were added; getUICommands hands them back in this order.
	 */
	private Vector customCommands = new Vector();
	/**
	 * TopLevelMenu entries, kept apart from the commands and returned only by getTopLevelMenus.
	 */
	private Vector topLevelMenus = new Vector();
	
	public NdSimpleCommandPluginExtension() {
	}

	/**
	 * Adds a command whose menu and toolbar locations are given by the command itself.
	 */
    public void addCustomCommand(UICommand command) {
    	customCommands.addElement(command);
    }
    
    public void addMenuAndToolbarCommand(PluginCommandItem command, String menuPath, String toolbarPath) {
    	customCommands.addElement(new BaseUICommand(command, menuPath, toolbarPath));
    }
    
    public void addToolbarCommand(PluginCommandItem command, String toolbarPath) {
    	customCommands.addElement(new ToolbarCommand(command, toolbarPath));
    }
    
    public void addToolbarSeparator(String toolbarPath) {
    	// A null command with only a toolbar path places a separator in that toolbar rather than a
    	// command.
    	customCommands.addElement(new ToolbarCommand(null, toolbarPath));
    }
    
    public void addMenuItem(PluginCommandItem command, String menuPath) {
    	customCommands.addElement(new MenuItemCommand(command, menuPath));
    }
    
    public void addSeparator(String menuPath) {
    	customCommands.addElement(new SeparatorCommand(menuPath));
    }
    
    /**
     * The children are copied into the submenu right away, so later changes to the array do not
     * reach it; a null array throws NullPointerException.
     */
    public void addSubMenu(PluginCommandItem command, String menuPath, PluginCommandItem[] commands) {
    	customCommands.addElement(new SubMenuCommand(command, menuPath, commands));
    }
    
    public void addTopLevelMenu(String menuPath, String toolbarPath, char mnemonic) {
        topLevelMenus.addElement(new TopLevelMenu(menuPath, toolbarPath, mnemonic));
    }
    
    public void addTopLevelMenu(String menuPath, String toolbarPath) {
        topLevelMenus.addElement(new TopLevelMenu(menuPath, toolbarPath));
    }
        
    @Override
    public UICommand[] getUICommands() {
        // A new array is built on each call, so callers cannot add to or reorder the stored
        // commands through it.
        UICommand[] commands = new UICommand[customCommands.size()];
        customCommands.copyInto(commands);
        return commands;
    }
    
	@Override
	public TopLevelMenu[] getTopLevelMenus() {
		TopLevelMenu[] menus = new TopLevelMenu[topLevelMenus.size()];
		topLevelMenus.copyInto(menus);
		return menus;
	}

	public static class DefaultUICommand extends BaseUICommand {
		public DefaultUICommand(PluginCommandItem command, String menuPath, String toolbarPath) {
			super(command, menuPath, toolbarPath);
		}

		@Override
		public boolean isPopupForTarget(Component target, Object targetObject) {
			return false;
		}
	}

	public static class DefaultPopupCommand extends DefaultUICommand {
		public DefaultPopupCommand(PluginCommandItem command) {
			// Null menu and toolbar paths keep this command out of every menu and toolbar, so it
			// is only reachable through popup handling.
			super(command, null, null);
		}
	}

	private static class BaseUICommand implements UICommand {
		private PluginCommandItem command;
		private String menuPath;
		private String toolbarPath;

		BaseUICommand(PluginCommandItem command, String menuPath, String toolbarPath) {
			this.command = command;
			this.menuPath = menuPath;
			this.toolbarPath = toolbarPath;
		}

		@Override
		public NdUIPluginCommand getCommand() {
			return command;
		}

		@Override
		public String getMenuPath() {
			return menuPath;
		}

		@Override
		public String getToolbarPath() {
			return toolbarPath;
		}

		@Override
		public boolean isPopupForTarget(Component target, Object targetObject) {
			return false;
		}
	}

	private static class ToolbarCommand extends BaseUICommand {
		ToolbarCommand(PluginCommandItem command, String toolbarPath) {
			super(command, null, toolbarPath);
		}
	}

	private static class MenuItemCommand extends BaseUICommand {
		MenuItemCommand(PluginCommandItem command, String menuPath) {
			super(command, menuPath, null);
		}
	}

	private static class SeparatorCommand extends BaseUICommand {
		/**
		 * Only a menu path is kept, so the separator appears in that menu and in no toolbar.
		 */
		SeparatorCommand(String menuPath) {
			super(null, menuPath, null);
		}
	}

	private static class SubMenuCommand implements UICommand {
		private String menuPath;
		private NdDevCommandMenu menu;

		SubMenuCommand(PluginCommandItem command, String menuPath, PluginCommandItem[] commands) {
			this.menuPath = menuPath;
			// getCommand returns this menu rather than the parent item, so the host receives the
			// children together with it.
			menu = new NdDevCommandMenu(command);
			for (int i = 0; i < commands.length; i++) {
				menu.addCommand(commands[i]);
			}
		}

		@Override
		public NdUIPluginCommand getCommand() {
			return menu;
		}

		@Override
		public String getMenuPath() {
			return menuPath;
		}

		@Override
		public String getToolbarPath() {
			return null;
		}

		public void addCommand(PluginCommandItem command) {
			menu.addCommand(command);
		}

		@Override
		public boolean isPopupForTarget(Component target, Object targetObject) {
			return false;
		}
	}
}
