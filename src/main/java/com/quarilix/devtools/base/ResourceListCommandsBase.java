package com.quarilix.devtools.base;

import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.rules.AbstractChoiceCommand;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.NdDevCommands;

/**
 * Base class for resource list commands.
 */
public abstract class ResourceListCommandsBase extends NdDevCommands
{
    /**
     * Build the default resource list command context.
     *
     * @param pContext The builder environment.
     */
    protected ResourceListCommandsBase(NdAdvisorBuilderContext pContext)
    {
        // Only subclasses call this protected constructor; the context goes unchanged to
        // NdDevCommands. The first through fourteenth getters each return one action.
        // getItemCommands returns CommandItem[] rather than actions, and getOwnerResource returns
        // a choice command. These getters are not declared in numeric order, so the ordinal names,
        // not their layout here, define the positions. Whether getAllCommands holds exactly those
        // fourteen, and in that order, is decided by the subclass.
        super(pContext);
    }

    /**
     * Get the header command.
     *
     * @return The header command.
     */
    public abstract AbstractCommandAction getHeaderCommand();

    /**
     * Get the item commands.
     *
     * @return The item commands.
     */
    public abstract CommandItem[] getItemCommands();

    public CommandItem[] getResourceListItems() {
        return getItemCommands();
    }

    /**
     * Get the first command item.
     *
     * @return The first command item.
     */
    public abstract AbstractCommandAction getFirstCommand();

    /**
     * Get the second command item.
     *
     * @return The second command item.
     */
    public abstract AbstractCommandAction getSecondCommand();

    /**
     * Get the third command item.
     *
     * @return The third command item.
     */
    public abstract AbstractCommandAction getThirdCommand();

    /**
     * Get the fourth command item.
     *
     * @return The fourth command item.
     */
    public abstract AbstractCommandAction getFourthCommand();

    /**
     * Get the fifth command item.
     *
     * @return The fifth command item.
     */
    public abstract AbstractCommandAction getFifthCommand();

    /**
     * Get the sixth command item.
     *
     * @return The sixth command item.
     */
    public abstract AbstractCommandAction getSixthCommand();

    /**
     * Get the seventh command item.
     *
     * @return The seventh command item.
     */
    public abstract AbstractCommandAction getSeventhCommand();

    /**
     * Get all command items.
     *
     * @return All command items.
     */
    public abstract AbstractCommandAction[] getAllCommands();

    /**
     * Get the owner resource command.
     *
     * @return The owner resource command.
     */
    public abstract AbstractChoiceCommand getOwnerResource();

    /**
     * Get the eighth command item.
     *
     * @return The eighth command item.
     */
    public abstract AbstractCommandAction getEighthCommand();

    /**
     * Get the ninth command item.
     *
     * @return The ninth command item.
     */
    public abstract AbstractCommandAction getNinthCommand();

    /**
     * Get the tenth command item.
     *
     * @return The tenth command item.
     */
    public abstract AbstractCommandAction getTenthCommand();

    /**
     * Get the eleventh command item.
     *
     * @return The eleventh command item.
     */
    public abstract AbstractCommandAction getEleventhCommand();

    /**
     * Get the twelfth command item.
     *
     * @return The twelfth command item.
     */
    public abstract AbstractCommandAction getTwelfthCommand();

    /**
     * Get the thirteenth command item.
     *
     * @return The thirteenth command item.
     */
    public abstract AbstractCommandAction getThirteenthCommand();

    /**
     * Get the fourteenth command item.
     *
     * @return The fourteenth command item.
     */
    public abstract AbstractCommandAction getFourteenthCommand();

    /** The header command is enabled only while the list holds items it may change. */
    public AbstractCommandAction getResourceListCommand() {
        return getHeaderCommand();
    }

    public AbstractCommandAction getNewEntitiesMenuCommand() {
        return getHeaderCommand();
    }

    public CommandItem[] getResourceListMoveItems() {
        return getItemCommands();
    }

    public AbstractChoiceCommand getAllCommandsDropDown() {
        return getOwnerResource();
    }
}
