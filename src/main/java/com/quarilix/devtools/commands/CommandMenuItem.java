/*
 * Builds a Swing menu item that mirrors a CommandItem's abbreviated label, mnemonic, accelerator,
 * font, enablement and icon. Choosing the item records it as the command's execution context and
 * runs the command. syncWithCommand copies the command's state, and it reruns on property changes
 * only between attachListener and detachListener, which callers must pair.
 */
package com.quarilix.devtools.commands;

import com.quarilix.devtools.ui.MenuItemStyler;
import com.quarilix.ide.util.NdIdeTextUtil;
import com.quarilix.ui.util.NdUtil;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class CommandMenuItem extends JMenuItem 
implements ActionListener, PropertyChangeListener, CommandItemWrapper
{
	static {
		// Runs once when the class loads and changes the default for every JPopupMenu created
		// afterwards, not only command menus.
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);
	}

	private CommandItem command;
	private Image lastImage;
	private Icon disabledIcon;

	public CommandMenuItem(CommandItem commandItem)
	{
		super(NdIdeTextUtil.getAbbreviatedMenuLabel(commandItem.getLabel()));
		command = commandItem;
		setMnemonic(command.getMnemonic());
		setAccelerator(command.getAccelerator());

		setFont(command.getNormalFont());

		// apply ampersand mnemonic
		NdUtil.applyAmpersandMnemonic(this);

		// Gives the new item the command's current font, enablement and icon before it starts
		// listening for actions.
		syncWithCommand();

		addActionListener(this);
	}

	public CommandItem getCommand()
	{
		return command;
	}

	public void attachListener()
	{
		command.addPropertyChangeListener(this);
	}

	public void detachListener()
	{
		command.removePropertyChangeListener(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		// set the firing component as the execution context
		command.setExecutionContext(e.getSource());
		command.execute();
	}

	public Icon getDisabledIcon()
	{
		// Built on first request and reused afterwards.
		if (disabledIcon == null)
			disabledIcon = MenuItemStyler.createDisabledIcon(this);
		return disabledIcon;
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		if (e.getSource() == command) {
			syncWithCommand();
		}
	}

	/** Brings the item up to date with its command. */
	public void refreshState()
	{
		syncWithCommand();
	}

	public void syncWithCommand()
	{
		String newLabel = NdIdeTextUtil.getAbbreviatedMenuLabel(command.getLabel());
		// Label and mnemonic are touched only when the abbreviated label differs, so an unchanged
		// label keeps its mnemonic.
		if (!getLabel().equals(newLabel)) {
			setLabel(newLabel);
			NdUtil.applyAmpersandMnemonic(this);
		}
		
		// apply regular font if there is an alternate label format
		// and ensure that item is not set to bold emphasis
		Font useFont;
		
		// Later rules override earlier ones: a selected on/off command gets bold, a non-null
		// alternate label forces normal, and a default item is always bold, so a default item with
		// an alternate label ends up bold.
		if (command.isOnOff() && command.isSelected()) {
			useFont = command.getBoldFont();
		} else {
			useFont = command.getNormalFont();
		}
		if (command instanceof AlternateCommand) {
			String altLabel = ((AlternateCommand)command).getAltLabel();
			if (altLabel != null) {
				useFont = command.getNormalFont();
			}
		}
		if (command.isDefaultItem()) {
			useFont = command.getBoldFont();
		}
		setFont(useFont);
				
		setEnabled(command.isEnabled());

		// only update icon if it actually changed
		Image image = (command != null) ? command.getImage() : null;
		if (image != null) {
			// Images are compared by reference, so a new ImageIcon is made only when the command
			// hands over a different Image object.
			if (image != lastImage) {
				setIcon(new ImageIcon(image));
			}
		} else {
			// ensure a default icon is present
			MenuItemStyler.ensureDefaultIcon(this);
		}
		lastImage = image;
	}

}
