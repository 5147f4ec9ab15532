package com.quarilix.devtools.commands;

import com.quarilix.devtools.ui.MenuItemStyler;
import com.quarilix.ui.util.NdUtil;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu that styles every added item and reports itself as the menu gaining focus.
 */
public class CommandPopupMenu extends JPopupMenu {


	public CommandPopupMenu()
	{
		super();
	}

	public JMenuItem add(JMenuItem mi)
	{
		MenuItemStyler.installMenuItemUI(mi);
		return super.add(mi);
	}

	public void insertItem(JMenuItem mi, int index)
	{
		MenuItemStyler.installMenuItemUI(mi);
		super.insert(mi, index);
	}

	public void setVisible(boolean b)
	{
		// Registered while shown and cleared on hide.
		NdUtil.setMenuGainingFocus(b ? this : null);
		super.setVisible(b);
	}

	public void requestFocus()
	{
		NdUtil.setMenuGainingFocus(this);
		super.requestFocus();
	}

	public void addCommand(CommandItem command)
	{
		add(new CommandMenuItem(command));
	}
	
	public void addCommands(CommandItem[] commands)
	{
		if (commands == null) { return; }
		for (int i = 0; i < commands.length; i++)
		{
			addCommand(commands[i]);
		}
	}

	public void insertCommand(CommandItem command, int index)
	{
		insertItem(new CommandMenuItem(command), index);
	}

	/**
	 * Insert a separator with consideration of location of current separators.
	 * If the index is past the end, at a separator or just after one,
	 * the separator is appended instead.
	 * @param index location of separator
	 */
	public void insertSeparator(int index)
	{
		// Example: index 0 on an empty menu takes the append path, where addSeparator adds
		// nothing.
		if (index >= getComponentCount() ||
			isSeparatorAt(index) ||
			index > 0 && isSeparatorAt(index - 1)) {
			// append a separator instead
			addSeparator();
			return;
		}

		// insert a separator
		insert(new Separator(), index);
	}


	/**
	 * Add a separator only if dropdown has other items and last item is not a separator.
	 */
	public void addSeparator()
	{
		int itemCount = getComponentCount();

		// Keeps the menu from starting with a separator or having two in a row.
		if (itemCount > 0 &&
		    !isSeparatorAt(itemCount - 1)) {
			super.addSeparator();
		}

	}

	private boolean isSeparatorAt(int index)
	{
		// The index must be within the component count, or getComponent throws.
		return getComponent(index) instanceof Separator;
	}

}
