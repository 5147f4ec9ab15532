package com.quarilix.devtools.commands;

import com.quarilix.devtools.ui.MenuItemStyler;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.util.NdUtil;
import com.quarilix.util.NdCallStack;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * CommandMenu is a menu that reflects the state of a CommandItem and
 * executes it when activated.
 * @see CommandMenuItem
 * @see NdCommand
 */
public abstract class CommandMenu extends JMenu implements ActionListener, PropertyChangeListener, CommandStateListener {

	private CommandItem command;
	private Image iconImage;
	/**
	 * Set in setPopupMenuVisible and read by getParent.
	 */
	private boolean popupVisible;
	private String id;

	/**
	 * Named separators by key; addCommandAtKey and addItemAtKey insert before them.
	 */
	private Hashtable itemsByKey;
	
/** Constructs the object on an id and label */
public CommandMenu(String id, String label ) {
	super(label);
	this.id = id;
	itemsByKey = new Hashtable();
	NdUtil.applyAmpersandMnemonic(this);
}

/**
 * Constructs the menu on the specified CommandItem
 * @param command
 */
public CommandMenu(CommandItem command) {
	// command must not be null, since its id and label are read here.
	this(command.getId(),command.getLabel());
	this.command = command;
	// Runs before any listener is attached; attachListeners must be called for later command
	// changes to reach this menu.
	updateState();
	addActionListener(this);
}

/**
 * Returns the id of the menu.
 */
public String getId() {
	return id;
}

/** Attaches the listeners of this menu and its submenus and items. */
public void attachListeners() {
	// A menu built only on an id and label has no command, so only its children get listeners.
	if ( command != null ) 
		command.addPropertyChangeListener(this);
	Component[] submenus = getMenuComponents();
	for ( int i=0; i<submenus.length; i++) {
		if ( submenus[i] instanceof CommandMenu ) {
			((CommandMenu)submenus[i]).attachListeners();
		}
		else if ( submenus[i] instanceof CommandMenuItem ) {
			((CommandMenuItem)submenus[i]).attachListener();
		}
	}
}


/** Detaches the listeners of this menu and its submenus and items. */
public void detachListeners() {
	if ( command != null )
		command.removePropertyChangeListener(this);
	Component[] submenus = getMenuComponents();
		for ( int i=0; i<submenus.length; i++ ) {
		if ( submenus[i] instanceof CommandMenu ) {
			((CommandMenu)submenus[i]).detachListeners();
		}
		else if ( submenus[i] instanceof CommandMenuItem ) {
			((CommandMenuItem)submenus[i]).detachListener();
		}
	}
}

@Override
public void setPopupMenuVisible(boolean visible) {
	// Set before the popup is shown, so getParent already sees the menu as open while super lays
	// out the popup.
	popupVisible = visible;
	NdUtil.setMenuGainingFocus( visible ? this : null );
	super.setPopupMenuVisible(visible);
}
@Override
public void requestFocus() {
	NdUtil.setMenuGainingFocus(this);
	super.requestFocus();
}


/** 
 * While the popup is visible and .NET support is enabled, returns null to
 * callers named popupFit or ancestorIsModalDialog.
 */
@Override
public Container getParent() {
	if ( popupVisible && NdDotNETLib.isDotNETSupportEnabled() ) {
		// Reads the call stack on every getParent call while the popup is open, and trims the name
		// before matching suffixes.
		String caller = NdCallStack.getCallingMethodName().trim();
		// Callers whose names end with popupFit or ancestorIsModalDialog see no parent.
		if ( caller.endsWith("popupFit") ) {
			return null;
		}
		else if ( caller.endsWith("ancestorIsModalDialog") ) {
			return null;
		}
	}
	return super.getParent();
}


/** Installs the menu item UI before adding the item. */
@Override
public JMenuItem add( JMenuItem submenu ) {
	// Every item added or inserted, including those from addCommand and insertCommand, gets the
	// styled UI first.
	MenuItemStyler.installMenuItemUI(submenu);
	return super.add(submenu);
}
/** Installs the menu item UI before inserting the item. */
@Override
public JMenuItem insert( JMenuItem submenu, int position ) {
	MenuItemStyler.installMenuItemUI(submenu);
	return super.insert(submenu,position);
}

/** 
 * Adds a menu item for the command.
 * @param command the command to add
*/
public void addCommand(CommandItem command) {
	add(new CommandMenuItem(command));
}

/**
 * Adds the commands at the end of the menu
 * @param commands
 */
public void addCommands(CommandItem[] commands) {
	if ( commands == null ) {
		return;
	}
	for ( int i=0; i<commands.length; i++ ) {
		addCommand(commands[i]);
	}
}

/**
 * Inserts a menu item for the command at the specified position.
 */
public void insertCommand( CommandItem command, int index ) {
	insert(new CommandMenuItem(command),index);
}

/**
 * Adds the command at the end or just before the named separator.
 * @param command the command to add
 * @param key the key of the named separator
 */
public void addCommandAtKey(CommandItem command, String key) {
	int p = indexOfKey(key);
	if ( p > -1  ) {
		insertCommand(command, p); 
	}
	else {
		addCommand(command);
	}
}

/**
 * Adds an item at the end or just before the named separator.
 * @param item the item to add
 * @param key the specified key of where to place the item
 */
public void addItemAtKey(JMenuItem item, String key) {
	int p = indexOfKey(key);
	if ( p > -1  ) {
		insert(item, p); 
	}
	else {
		add(item);
	}
}

private int indexOfKey(String key) {
	// Matched by identity; if the separator has since been removed from the menu, -1 is returned
	// and the item is appended.
	Component c = (Component)itemsByKey.get(key);
	if ( c != null ) {
		Component[] items = getMenuComponents();
		for ( int i=0; i<items.length; i++ ) {
			if ( items[i] == c ) {
				return i;
			}
		}
	}
	return -1;
}

/** Only adds a separator if there is at least one component, and not a separator, already in this menu. */
@Override
public void addSeparator() {
	// Prevents a leading separator and two separators in a row.
	if ( getMenuComponentCount() > 0 && 
		! ( getMenuComponent(getMenuComponentCount()-1) instanceof JPopupMenu.Separator ) ) {
		super.addSeparator();
	}
}

/** Adds a separator and registers it under the key. */
public void addNamedSeparator(String key) {
	// Calls super directly so the separator is always added, even first or after another
	// separator, because the key must point to a component.
	super.addSeparator();
	// The last component is the separator just added.
	Component c = getMenuComponent(getMenuComponentCount()-1);
	itemsByKey.put(key,c);
}


/** Executes the command with the event source as its execution context. */
@Override
public void actionPerformed(ActionEvent e) {
	// The CommandItem constructor registers this listener, and that constructor sets command.
	command.setExecutionContext(e.getSource());
	command.execute();
}

/** Updates the menu when the command changes. */
@Override
public void propertyChange(PropertyChangeEvent e) {
	if ( e.getSource() == command ) {
		updateState();
	}
}

/**
 * Updates the menu from the commandItem:  label, font, enabled and image.
 */
@Override
public void updateState() {
	String label = command.getLabel();
	// The label and mnemonic are reset only when the label text changes.
	if ( ! getLabel().equals(label) ) {
		setLabel(label);
		NdUtil.applyAmpersandMnemonic(this);
	}
	// Bold only for a selected on/off command.
	setFont(command.isOnOff()&&command.isSelected() ? command.getBoldFont() : command.getNormalFont() );
	setEnabled(  command.isEnabled() );
	Image image = command != null ? command.getImage() : null;
	if ( image != null ) {
		// A new icon is created only when the image object changes, compared by reference.
		if ( image != iconImage ) {
			setIcon(new ImageIcon(image));
		}
	} else {
		// With no image, the default icon is used.
		MenuItemStyler.ensureDefaultIcon(this);
	}
	// Remembered so that the next update can skip an unchanged image.
	iconImage = image;
}

}
