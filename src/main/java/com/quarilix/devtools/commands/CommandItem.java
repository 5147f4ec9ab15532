/*
 * Declares the display properties of a command as getter and setter pairs on top of NdCommand;
 * CommandMenu reads the label, image, fonts and enabled state from it, and CommandRegistry files
 * items under getId.
 */
package com.quarilix.devtools.commands;

import java.awt.Font;
import java.awt.Image;

import javax.swing.KeyStroke;

/**
 * A command with display properties: id, label, tool tip, image, shortcut,
 * accelerator, mnemonic, on/off state, selection and fonts.
 * @see NdCommand
 */
public interface CommandItem extends NdCommand {

	public String getId();
	public void setId(String id);
	public String getLabel();
	public void setLabel(String label);
	public String getToolTip();
	public void setToolTip(String toolTip);
	public Image getImage();
	public void setImage(Image image);
	public int getShortcut();
	public void setShortcut(int shortcut);
	public KeyStroke getAccelerator();
	public void setAccelerator(KeyStroke accelerator);
	public int getMnemonic();
	public void setMnemonic(int mnemonic);
	/**
	 * CommandMenu shows the bold font only when both isOnOff and isSelected are true, and the
	 * normal font otherwise.
	 */
	public boolean isOnOff();
	public void setOnOff(boolean onOff);
	public boolean isSelected();
	public void setSelected(boolean selected);
	public boolean isDefaultItem();
	public void setDefaultItem(boolean defaultItem);
	public Font getNormalFont();
	public void setNormalFont(Font font);
	public Font getBoldFont();
	public void setBoldFont(Font font);
}
