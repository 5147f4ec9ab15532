package com.quarilix.devtools.commands;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Menu bar of CommandMenus. refreshAll hooks every menu and item to its command and brings them
 * up to date; release unhooks them again, so a replaced bar leaves no listener on the commands.
 */
public class CommandMenuBar extends JMenuBar {
	private boolean attached = false;

	public CommandMenuBar() {
		super();
	}

	/** Attaches the listeners of all menus (once) and syncs every item with its command. */
	public void refreshAll() {
		for (int i = 0; i < getMenuCount(); i++) {
			JMenu menu = getMenu(i);
			if (menu instanceof CommandMenu && !attached)
				((CommandMenu) menu).attachListeners();
			if (menu != null)
				refreshItems(menu);
		}
		attached = true;
	}

	private void refreshItems(JMenu menu) {
		Component[] items = menu.getMenuComponents();
		for (int i = 0; i < items.length; i++) {
			if (items[i] instanceof CommandMenuItem)
				((CommandMenuItem) items[i]).syncWithCommand();
			else if (items[i] instanceof JMenu)
				refreshItems((JMenu) items[i]);
		}
	}

	/** Detaches the listeners of all menus; the bar is not used afterwards. */
	public void release() {
		if (!attached)
			return;
		for (int i = 0; i < getMenuCount(); i++) {
			JMenu menu = getMenu(i);
			if (menu instanceof CommandMenu)
				((CommandMenu) menu).detachListeners();
		}
		attached = false;
	}
}
