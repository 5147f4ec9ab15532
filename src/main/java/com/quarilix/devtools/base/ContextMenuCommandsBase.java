package com.quarilix.devtools.base;

import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.text.TextLayoutConstants;

import java.awt.Component;
import java.awt.Point;

import javax.swing.text.JTextComponent;

/**
 * Base class for editor component specific context menu items.
 */
public abstract class ContextMenuCommandsBase extends NdDevCommands implements TextLayoutConstants, CommandToolSet
{
    /**
     * Build default context menu items.
     *
     * @param pContext The master builder environment.
     */
    public ContextMenuCommandsBase(NdAdvisorBuilderContext pContext)
    {
        // The constructor is public, but the class is abstract, so only subclasses can call it;
        // the context goes unchanged to NdDevCommands. Implementing TextLayoutConstants makes
        // those constants visible by simple name in every subclass. getInsertCommands does not fix
        // whether pTo is inclusive or how out-of-range indexes are treated, so subclasses must
        // keep that consistent with getInsertCommand.
        super(pContext);
    }

    /**
     * Get the items at a location.
     *
     * @param pContainer the component
     * @param pPoint     the location in the component
     *
     * @return CommandItem[]
     */
    public abstract CommandItem[] getContextCommands(Component pContainer, Point pPoint);

    /**
     * Get all command items.
     *
     * @return all command items
     */
    public abstract CommandItem[] getPrimaryInsertCommands();

    /**
     * Get all selected items.
     *
     * @return CommandItem[]
     */
    public abstract CommandItem[] getSecondaryInsertCommands();

    /**
     * Get the visible command items.
     *
     * @return the visible command items
     */
    public abstract CommandItem[] getTertiaryInsertCommands();

    /**
     * Get all command items in a range.
     *
     * @param pFrom     the lower index
     * @param pTo        the upper index
     *
     * @return CommandItem[]
     */
    public abstract CommandItem[] getInsertCommands(int pFrom, int pTo);

    /**
     * Get a specific command item.
     *
     * @param pRow         the index
     *
     * @return CommandItem
     */
    public abstract CommandItem getInsertCommand(int pRow);

    /**
     * Show the context menu for a component.
     *
     * @param pView the component.
     */
    public abstract void refreshInsertCommands(Component pView);

    /** The insert-tag commands of the editors' tool bars: the primary operators. */
    public CommandItem[] getItems()
    {
        return getPrimaryInsertCommands();
    }

    public CommandItem[] getInsertTagCommands()
    {
        return getItems();
    }

    public CommandItem[] getCommandItems()
    {
        return getItems();
    }

    /** The template commands of the editors' tool bars, after the insert-tag ones: the secondary operators. */
    public CommandItem[] getAddTemplateCommands()
    {
        return getSecondaryInsertCommands();
    }

    public CommandItem getCommand(int pIndex)
    {
        return getInsertCommand(pIndex);
    }

    /** The text component's document changed: its insert commands follow it. */
    public void updateCommands(JTextComponent pView)
    {
        refreshInsertCommands(pView);
    }
}
