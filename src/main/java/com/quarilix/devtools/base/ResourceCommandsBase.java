package com.quarilix.devtools.base;

import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.rules.AbstractChoiceCommand;
import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.BuilderCommand;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevResource;

/**
 * Base class for tree resource meta commands.
 */
public abstract class ResourceCommandsBase extends NdDevCommands
{
    /**
     * Build a default tree resource command entry.
     *
     * @param pContext The master builder environment.
     */
    public ResourceCommandsBase(NdAdvisorBuilderContext pContext)
    {
        // The constructor is public, but the class is abstract, so only subclasses call it; the
        // context passes unchanged to NdDevCommands. Each getter returns one property command for
        // a tree resource. All of them return an AbstractCommandAction except getOwnerResource,
        // which returns an AbstractChoiceCommand, so code handling them uniformly must treat that
        // one separately. getAllItemCommands sits among the single getters, but its contents and
        // order are defined by the subclass, so callers should not index into it by position.
        // canEdit and canDelete are independent checks: a resource may be editable yet not
        // deletable, or the reverse. Their answer for a null resource is left to the subclass.
        super(pContext);
    }

    /**
     * Get the title command.
     *
     * @return The title command.
     */
    public abstract AbstractCommandAction getTitleCommand();

    /**
     * Get the label command.
     *
     * @return The label command.
     */
    public abstract AbstractCommandAction getLabelCommand();

    /**
     * Get the hint command.
     *
     * @return The hint command.
     */
    public abstract AbstractCommandAction getHintCommand();

    /**
     * Get the icon command.
     *
     * @return The icon command.
     */
    public abstract AbstractCommandAction getIconCommand();

    /**
     * Get the color command.
     *
     * @return The color command.
     */
    public abstract AbstractCommandAction getColorCommand();

    /**
     * Get the font command.
     *
     * @return The font command.
     */
    public abstract AbstractCommandAction getFontCommand();

    /**
     * Get the size command.
     *
     * @return The size command.
     */
    public abstract AbstractCommandAction getSizeCommand();

    /**
     * Get the order command.
     *
     * @return The order command.
     */
    public abstract AbstractCommandAction getOrderCommand();

    /**
     * Get the group command.
     *
     * @return The group command.
     */
    public abstract AbstractCommandAction getGroupCommand();

    /**
     * Get the parent command.
     *
     * @return The parent command.
     */
    public abstract AbstractCommandAction getParentCommand();

    /**
     * Get a child command.
     *
     * @return The child command.
     */
    public abstract AbstractCommandAction getChildCommand();

    /**
     * Get the default command.
     *
     * @return The default command.
     */
    public abstract AbstractCommandAction getDefaultCommand();

    /**
     * Get the general value command.
     *
     * @return The value command.
     */
    public abstract AbstractCommandAction getValueCommand();

    /**
     * Get the minimum value command.
     *
     * @return The minimum value command.
     */
    public abstract AbstractCommandAction getMinCommand();

    /**
     * Get the maximum value command.
     *
     * @return The maximum value command.
     */
    public abstract AbstractCommandAction getMaxCommand();

    /**
     * Get the step value command.
     *
     * @return The step value command.
     */
    public abstract AbstractCommandAction getStepCommand();

    /**
     * Get the unit value command.
     *
     * @return The unit value command.
     */
    public abstract AbstractCommandAction getUnitCommand();

    /**
     * Get the format value command.
     *
     * @return The format value command.
     */
    public abstract AbstractCommandAction getFormatCommand();

    /**
     * Get the style value command.
     *
     * @return The style value command.
     */
    public abstract AbstractCommandAction getStyleCommand();

    /**
     * Get the border value command.
     *
     * @return The border value command.
     */
    public abstract AbstractCommandAction getBorderCommand();

    /**
     * Get the alignment value command.
     *
     * @return The alignment value command.
     */
    public abstract AbstractCommandAction getAlignCommand();

    /**
     * Get the owner resource command.
     *
     * @return The owner resource command.
     */
    public abstract AbstractChoiceCommand getOwnerResource();

    /**
     * Get the padding value command.
     *
     * @return The padding value command.
     */
    public abstract AbstractCommandAction getPaddingCommand();

    /**
     * Get the margin value command.
     *
     * @return The margin value command.
     */
    public abstract AbstractCommandAction getMarginCommand();

    /**
     * Get the width value command.
     *
     * @return The width value command.
     */
    public abstract AbstractCommandAction getWidthCommand();

    /**
     * Get all item commands.
     *
     * @return All item commands.
     */
    public abstract AbstractCommandAction[] getAllItemCommands();

    /**
     * Get the height value command.
     *
     * @return The height value command.
     */
    public abstract AbstractCommandAction getHeightCommand();

    /**
     * Get the enabled value command.
     *
     * @return The enabled value command.
     */
    public abstract AbstractCommandAction getEnabledCommand();

    /**
     * Get the visible value command.
     *
     * @return The visible value command.
     */
    public abstract AbstractCommandAction getVisibleCommand();

    /**
     * Get the tooltip value command.
     *
     * @return The tooltip value command.
     */
    public abstract AbstractCommandAction getTooltipCommand();

    /**
     * Get the help value command.
     *
     * @return The help value command.
     */
    public abstract AbstractCommandAction getHelpCommand();

    /**
     * Get the source command.
     *
     * @return The source command.
     */
    public abstract AbstractCommandAction getSourceCommand();

    /**
     * Get the target command.
     *
     * @return The target command.
     */
    public abstract AbstractCommandAction getTargetCommand();

    /**
     * Get the name command.
     *
     * @return The name command.
     */
    public abstract AbstractCommandAction getNameCommand();

    /**
     * Get the code command.
     *
     * @return The code command.
     */
    public abstract AbstractCommandAction getCodeCommand();

    /**
     * Can the resource be edited?
     *
     * @param pResource The resource to edit.
     *
     * @return true if editable.
     */
    public abstract boolean canEdit(NdDevResource pResource);

    /**
     * Can the resource be deleted?
     *
     * @param pResource The resource to delete.
     *
     * @return true if deletable.
     */
    public abstract boolean canDelete(NdDevResource pResource);

    public CommandItem[] getResourceItems() {
        return getAllItemCommands();
    }

    /* The project and repository commands that resource views offer beside these. */
    public AbstractCommandAction getNewGroupCommand() {
        return getCommandManager2().getProjectCommands().getCaptionCommand();
    }

    public AbstractChoiceCommand getNewTemplateItemCommand() {
        return getCommandManager2().getProjectCommands().getSecondaryOwner();
    }

    public BuilderCommand getRefreshCommand() {
        return getCommandManager2().getRepositoryConnectionCommands().getRefreshRepositoryCommand();
    }
}
