package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.AbstractChoiceCommand;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.NdDevCommands;

/**
 * Command set with one accessor per command (the edit commands). Undo and redo offer their edits
 * as choices. Subclasses decide which instances are returned.
 */
public abstract class DevCommandSetBase extends NdDevCommands
{
    public DevCommandSetBase(NdAdvisorBuilderContext context)
    {
        super(context);
    }

    public abstract AbstractCommandAction getOpenCommand();

    public abstract AbstractCommandAction getRedoCommand();

    public abstract AbstractCommandAction getRenameCommand();

    public abstract AbstractCommandAction getDeleteCommand();

    public abstract AbstractCommandAction getCopyCommand();

    public abstract AbstractCommandAction getPasteCommand();

    public abstract AbstractCommandAction getCutCommand();

    public abstract AbstractCommandAction getUndoCommand();

    public abstract AbstractCommandAction getEditParentCommand();

    public abstract AbstractCommandAction getEditReadOnlyCommand();

    public abstract AbstractCommandAction getEditReadWriteCommand();

    public abstract AbstractCommandAction getMoveUpCommand();

    public abstract AbstractCommandAction getMoveDownCommand();

    public abstract AbstractCommandAction getSelectAllCommand();

    public abstract AbstractCommandAction getCopyToLocalCommand();

    public abstract AbstractCommandAction getVisualDiffCommand();

    /** The default edit item: the selection's storage container is opened for editing. */
    public AbstractCommandAction getEdit()
    {
        return getEditParentCommand();
    }

    /** Changing a resource is authorized as editing it read-write. */
    public AbstractCommandAction getUpdateCommand()
    {
        return getEditReadWriteCommand();
    }

    /** A new item in an editable container comes from the project's new-item command. */
    public AbstractChoiceCommand getNewCommand()
    {
        return getCommandManager2().getInnovatorCommands().getPrimaryOwner();
    }
}
