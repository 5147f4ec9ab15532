package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.AbstractChoiceCommand;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.NdDevCommands;

/**
 * Command set with one accessor per command. The view command and the context menu are
 * AbstractChoiceCommand, and the rest are AbstractCommandAction. Subclasses decide which instances
 * are returned.
 */
public abstract class DevCommandSetBase extends NdDevCommands
{
    public DevCommandSetBase(NdAdvisorBuilderContext context)
    {
        super(context);
    }

    public abstract AbstractChoiceCommand getViewCommand();

    public abstract AbstractChoiceCommand getContextMenu();

    public abstract AbstractCommandAction getRenameCommand();

    public abstract AbstractCommandAction getDeleteCommand();

    public abstract AbstractCommandAction getCopyCommand();

    public abstract AbstractCommandAction getPasteCommand();

    public abstract AbstractCommandAction getCutCommand();

    public abstract AbstractCommandAction getUndoCommand();

    public abstract AbstractCommandAction getRefreshCommand();

    public abstract AbstractCommandAction getExpandCommand();

    public abstract AbstractCommandAction getCollapseCommand();

    public abstract AbstractCommandAction getMoveUpCommand();

    public abstract AbstractCommandAction getMoveDownCommand();

    public abstract AbstractCommandAction getSelectAllCommand();

    public abstract AbstractCommandAction getSearchCommand();

    public abstract AbstractCommandAction getHelpCommand();
}
