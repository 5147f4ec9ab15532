package com.quarilix.builder.integration;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.ide.integration.NdIdeUICommand;

import java.beans.PropertyChangeListener;

import javax.swing.KeyStroke;

/**
 * UI command implementation for a command group item.
 * For integration purposes, a UI command must provide
 * information such as a label, tooltip, whether it is
 * a separator, etc.
 * 
 *
 */
public class CommandItemUICommand extends BaseCommand implements NdIdeUICommand
{
    // ctor
    /**
     *  Constructor.
     *
     *  @param context ndAdvisor Studio context
     *  @param commandItem underlying command item
     *  @param listener property listener
     */
    public CommandItemUICommand(NdAdvisorBuilderContext context, CommandItem commandItem, PropertyChangeListener listener)
    {
        // The command ID is passed as null, so this class overrides getLabel to take the label
        // from the item.
        super(context, null, commandItem, listener);
    }

    // accessors

    /**
     *  Returns label.
     *
     *  @return label
     */
    @Override
    public String getLabel()
    {
        // Reads from the item on each call, so a label change on the item shows up at once.
        return getCommandItem().getLabel();
    }

    /**
     *  Returns tooptip.
     *
     *  @return tooltip
     */
    public String getTooltip()
    {
        return getCommandItem().getToolTip();
    }

    /**
     *  Returns mnemonic.
     *
     *  @return mnemonic
     */
    public int getMnemonic()
    {
        return getCommandItem().getMnemonic();
    }

    /**
     *  Returns accelerator key.
     *
     *  @return accelerator key
     */
    public KeyStroke getAccelerator()
    {
        return getCommandItem().getAccelerator();
    }

    /**
     *  Returns true if On/Off command.
     *
     *  @return true if On/Off command
     */
    public boolean isOnOff()
    {
        return getCommandItem().isOnOff();
    }

    /**
     *  Sets On/Off command.
     *
     *  @param onOff True if On/Off
     */
    public void setOnOff(boolean onOff)
    {
        // Writes through to the shared command item, so every UI command over the same item sees
        // the change.
        getCommandItem().setOnOff(onOff);
    }

    /**
     *  Returns true if item is selected.
     *
     *  @return selected state
     */
    public boolean isSelected()
    {
        return getCommandItem().isSelected();
    }

    /**
     *  Sets selected state.
     *
     *  @param selected Selected state
     */
    public void setSelected(boolean selected)
    {
        getCommandItem().setSelected(selected);
    }

    /**
     *  Returns true if it is a separator.
     *
     *  @return true if it is a separator, false otherwise
     */
    public boolean isSeparator()
    {
        // Always false: items wrapped by this class are never shown as separators.
        return false;
    }

    // helper methods
    private CommandItem getCommandItem()
    {
        // The cast always succeeds because the constructor accepts only a CommandItem.
        return (CommandItem) getCommand();
    }
}
