/*
 * Declares the command set for named item lists. Subclasses supply commands to display labels,
 * text and icons, to sort, group and filter with their menus, and to expand, collapse and refresh,
 * plus int sort and display modes with setters. The concrete methods reach tool bar, context menu
 * and window commands through the command manager returned by getCommandManager2.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.AbstractChoiceCommand;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.commands.CommandItem;

public abstract class NamedCommandSetBase extends NdDevCommands
{
    protected NamedCommandSetBase(NdAdvisorBuilderContext context)
    {
        super(context);
    }

    public static final String TYPE_AND_NAME_OPTION = "TypeAndName";
    public static final String NAME_OPTION = "Name";
    /**
     * Sort codes 0 and 1; getSortMode and setSortMode also work in int values.
     */
    public static int SORT_BY_TYPE = 0;
    public static int SORT_BY_NAME = 1;    
    
    public abstract AbstractCommandAction getLabelCommand();

    public abstract AbstractCommandAction getTextCommand();

    public abstract AbstractCommandAction getIconCommand();

    public abstract AbstractChoiceCommand getSortMenu();

    /**
     * The value ranges of the sort and display modes are defined by the subclass, since this class
     * only declares the int getters and setters.
     */
    public abstract int getSortMode();
    
    public abstract void setSortMode(int newValue);
    
    public abstract int getDisplayMode();
    
    public abstract void setDisplayMode(int newValue);
    
    public abstract AbstractCommandAction getSortByTypeCommand();

    public abstract AbstractCommandAction getSortByNameCommand();

    public abstract AbstractCommandAction getGroupCommand();

    public abstract AbstractCommandAction getUngroupCommand();
    
    public abstract AbstractCommandAction getFilterCommand();
    
    public abstract AbstractCommandAction getClearFilterCommand();

    public abstract AbstractCommandAction getShowAllCommand();

    public abstract AbstractCommandAction getHideAllCommand();

    public abstract AbstractCommandAction getExpandAllCommand();

    public abstract AbstractCommandAction getCollapseAllCommand();

    public abstract AbstractCommandAction getRefreshListCommand();

    public abstract AbstractChoiceCommand getGroupMenu();

    public abstract AbstractChoiceCommand getFilterMenu();

    public abstract AbstractCommandAction getEmptyCommand();

    /** The insert-tag command of the editors' tool bars at an operator index. */
    public CommandItem getCommand(int pIndex)
    {
        // There is no range check here; the index goes to the tool set's getCommand as it is.
        return getCommandManager2().getToolSet().getCommand(pIndex);
    }

    /** Added after the template commands' own insert tags (operators 1 to 7): the tertiary operators. */
    public CommandItem[] getInsertTagCommands()
    {
        return getCommandManager2().getContextMenuCommands().getTertiaryInsertCommands();
    }

    /** The dock/undock toggle that an undocked editor's tool bar carries. */
    public AbstractCommandAction getEditorCommand()
    {
        return getCommandManager2().getWindowCommands().getDockCommand();
    }
}
