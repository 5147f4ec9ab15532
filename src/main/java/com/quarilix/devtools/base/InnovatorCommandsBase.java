package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.AbstractChoiceCommand;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.NdDevCommands;

/**
 * Base class for innovator commands.
 */
public abstract class InnovatorCommandsBase extends NdDevCommands
{
    /**
     * Build the innovator commands.
     *
     * @param pContext The master builder environment.
     */
    protected InnovatorCommandsBase(NdAdvisorBuilderContext pContext)
    {
        // Only subclasses can call this protected constructor; the context goes unchanged to
        // NdDevCommands. getPrimaryOwner and getSecondaryOwner return choice commands, while every
        // other getter returns a plain action. Whether getAllCommands includes the individual
        // actions, and in what order, is up to the subclass.
        super(pContext);
    }

    /**
     * Get the primary owner choice command.
     *
     * @return The primary owner choice command.
     */
    public abstract AbstractChoiceCommand getPrimaryOwner();

    /**
     * Get the secondary owner choice command.
     *
     * @return The secondary owner choice command.
     */
    public abstract AbstractChoiceCommand getSecondaryOwner();

    /**
     * Get the caption command action.
     *
     * @return The caption command action.
     */
    public abstract AbstractCommandAction getCaptionCommand();

    /**
     * Get the text command action.
     *
     * @return The text command action.
     */
    public abstract AbstractCommandAction getTextCommand();

    /**
     * Get the data command action.
     *
     * @return The data command action.
     */
    public abstract AbstractCommandAction getDataCommand();

    /**
     * Get the state command action.
     *
     * @return The state command action.
     */
    public abstract AbstractCommandAction getStateCommand();

    /**
     * Get the link command action.
     *
     * @return The link command action.
     */
    public abstract AbstractCommandAction getLinkCommand();

    /**
     * Get the reference command action.
     *
     * @return The reference command action.
     */
    public abstract AbstractCommandAction getRefCommand();

    /**
     * Get the key command action.
     *
     * @return The key command action.
     */
    public abstract AbstractCommandAction getKeyCommand();

    /**
     * Get the tag command action.
     *
     * @return The tag command action.
     */
    public abstract AbstractCommandAction getTagCommand();

    /**
     * Get the id command action.
     *
     * @return The id command action.
     */
    public abstract AbstractCommandAction getIdCommand();

    /**
     * Get all innovator command actions.
     *
     * @return All innovator command actions.
     */
    public abstract AbstractCommandAction[] getAllCommands();

    /** The commands above under the names some callers use. */
    public AbstractCommandAction getIncludeProjectCommand() {
        return getDataCommand();
    }

    public AbstractCommandAction getAddFilterLocationCommand() {
        return getLinkCommand();
    }

    /** Promotes a released project. */
    public AbstractCommandAction getProjectCommand() {
        return getKeyCommand();
    }
}
