/*
 * Toolbar toggle button that mirrors one command and runs it when clicked. The constructor sets
 * toggle mode from the command's on/off flag and may create an NdTooltip. addNotify then registers
 * the button as its own action listener and as the command's property listener and copies the
 * command's state, and removeNotify undoes both registrations. Later property changes from the
 * command resync the button unless its parent CommandToolBar is deactivated.
 */
package com.quarilix.devtools.commands;

import com.quarilix.devtools.ui.ToggleImageButton;
import com.quarilix.ui.controls.NdTooltip;
import com.quarilix.ui.util.NdMnemonicsUtil;
import com.quarilix.ui.util.NdUtil;

import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class CommandButton2 extends ToggleImageButton implements ActionListener, PropertyChangeListener {
	private CommandItem command;
    private NdTooltip tooltip;
    
    public CommandButton2(CommandItem vCommand) {
        this(vCommand, true);
    }

    /**
     * With vTooltip false no NdTooltip is made, and syncWithCommand falls back to the standard
     * Swing tooltip text.
     */
    protected CommandButton2(CommandItem vCommand, boolean vTooltip) {
        setToggleMode(vCommand.isOnOff());
        command = vCommand;
        if (vCommand != null)
            setName(vCommand.getId());
        if (vTooltip) {
            tooltip = new NdTooltip( this, getTooltipText(vCommand) );
            tooltip.setEnabled( true );
        }           
    }

    public void addNotify() {
        super.addNotify();
        // Listeners exist only while the button is displayed, so a detached button ignores clicks
        // and the command keeps no reference to it.
        addActionListener(this);
        command.addPropertyChangeListener(this);
        syncWithCommand();
    }
    
    public void removeNotify() {
        super.removeNotify();
        removeActionListener(this);
        command.removePropertyChangeListener(this);
    }

    public CommandItem getCommand() {
        return command;
    }
    
    public void actionPerformed(ActionEvent vE) {
        // The clicked component is passed as execution context before executing, so the command
        // can tell which control triggered it.
        command.setExecutionContext(vE.getSource());
        command.execute();
    }

    public void propertyChange(PropertyChangeEvent vE) {
        //  Don't do any updates while deactivated
        Container parent = getParent();
        // Changes arriving while deactivated are dropped, not queued; CommandToolBar calls refresh
        // on its CommandButton children when the window is activated again.
        if ((parent instanceof CommandToolBar)
        	&& ((CommandToolBar) parent).isDeactivated())
        	return;
        // Events from any other source are ignored, since only the button's own command drives its
        // state.
        if (command != null
        	&& command == vE.getSource())
            syncWithCommand();
    }

    public void refresh() {
        syncWithCommand();
    }

    //  Copy the command's id, state, image or label and tooltip onto the button
    private synchronized void syncWithCommand() {
        String id = command.getId();
        if (!stringsEqual(id, getName()))
            setName(id);
        setEnabled(command.isEnabled());
        setSelected(command.isSelected());
        Image image = command.getImage();
        // An image wins over the label: the label is cleared, and only without an image is the
        // label shown with its ampersand mnemonic applied.
        if (image != null) {
            setButtonImage(image);
            setLabel("");
        } else {
            setButtonImage(null);
            setLabel(command.getLabel());
            NdUtil.applyAmpersandMnemonic(this);
        }
        String text = getTooltipText(command);
        if (tooltip != null) {
            // An empty text disables the NdTooltip instead of showing a blank one; without an
            // NdTooltip, null removes the Swing tooltip.
            if (text.length() > 0) {
                if (!tooltip.isEnabled())
                    tooltip.setEnabled(true);
                tooltip.setText(text);
            } else
                tooltip.setEnabled(false);
        } else if (text.length() > 0)
            setToolTipText(text);
        else
            setToolTipText(null);
    }

    private boolean stringsEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    //  Tooltip falls back to the label, without mnemonic ampersand and trailing "..."
    private String getTooltipText(CommandItem vCommand) {
        String toolTip = vCommand.getToolTip();
        if (toolTip == null)
            toolTip = vCommand.getLabel();
        if (toolTip == null)
            return "";
        String text = NdMnemonicsUtil.removeMnemonicAmpersand(toolTip);
        // Example: label Save As... with no tooltip yields Save As; a null tooltip and label yield
        // an empty string, which syncWithCommand treats as no tooltip.
        if (text.endsWith("..."))
            text = text.substring(0, text.length() - "...".length());
        return text;
    }

    public String toString() {
        return getClass().getName() + "[" + getCommand() + "]";
    }
}
