/*
 * Declares open, close and jump-to-rule commands for rule navigation. Subclasses supply each
 * command and perform a jump from a resource through executeJump.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.AbstractCommandAction;
import com.quarilix.devtools.rules.NdDevCommands;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.template.metaphor.decgraph.DecisionGraphNode;

public abstract class RuleNavigationCommandsBase extends NdDevCommands
{
    protected RuleNavigationCommandsBase(NdAdvisorBuilderContext context)
    {
        super(context);
    }


    public abstract AbstractCommandAction getOpenCommand();

    public abstract AbstractCommandAction getCloseCommand();


    public abstract void executeJump(NdDevResource fromResource);
    public abstract JumpToRuleCommand getJumpToRuleCommand();

    /**
     * An inner, non-static class, so each JumpToRuleCommand needs an enclosing instance of this
     * class; every instance is constructed with the fixed name JumpToRuleCommand.
     */
    public abstract class JumpToRuleCommand extends AbstractCommandAction
    {
        public JumpToRuleCommand()
        {
            super("JumpToRuleCommand");
        }

        public abstract void setNode(DecisionGraphNode newValue);
        public abstract void setTargetSide(String string);
    }

    /* The jump command under the names the editors' toolbars and menus use. */
    public AbstractCommandAction getNavigationCommand() { return getJumpToRuleCommand(); }

    /**
     * Gives the same result as getNavigationCommand, since both call getJumpToRuleCommand.
     */
    public AbstractCommandAction getNavigateItem() { return getJumpToRuleCommand(); }
}
