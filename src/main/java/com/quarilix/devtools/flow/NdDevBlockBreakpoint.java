/*
 * Links a debugger breakpoint on a flow block to the development resource that represents the
 * block. The constructor stores the enabled event definitions. createBreakpoint builds the
 * engine-side BlockBreakpoint from getBlock. When the debugger reports a hit, onBreakpointEvent
 * turns the remote event into a message and hands it to the builder's sessions. Subclasses decide
 * which definitions are offered.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.BreakpointBase;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.engines.rules.debugger.BlockBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.objects.flow.NdBlock;
import com.quarilix.proxy.rules.NdRemoteBreakpointEvent;
import com.quarilix.proxy.rules.NdRemoteBreakpointListener;
import com.quarilix.proxy.rules.NdRemoteRuleflowEvent;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

public abstract class NdDevBlockBreakpoint extends BreakpointBase implements NdRemoteBreakpointListener
{
    protected NdDevBlockBreakpoint(NdDevResource r, NdBreakpointEventDefinition[] aDef)
    {
        // The resource is bound by the base constructor before aDef, the initial set of enabled
        // event definitions, is applied.
        super(r);
        setDefinitions(aDef);
    }

    public NdDevBlockResource getBlockResource()
    {
        return (NdDevBlockResource)getResource();
    }

    public NdBlock getBlock()
    {
        // Once an engine breakpoint exists, its block is used. Before that, the block is resolved
        // through the resource's execution-entity lookup.
        BlockBreakpoint pd = (BlockBreakpoint)getBreakpoint();
        if (pd != null)
        {
            return pd.getBlock();
        }
        else
        {
            NdDevBlockResource rule = (NdDevBlockResource)getResource();
            return (NdBlock)rule.lookupExecutionEntity();
        }
    }

    /**
     * Creates the corresponding NdBreakpoint object.
     */
    @Override
    protected NdBreakpoint createBreakpoint(NdRuleAgentDevProxy dp)
    {
        return new BlockBreakpoint(this, getBlock());
    }

    /**
     * Callback fired from the debugger to notify that a block in a script has been reached.
     */
    public void onBreakpointEvent(NdRemoteBreakpointEvent rbe)
    {
        // The event source carries a reason code, which selects the event definition used to
        // format the message.
        NdRemoteRuleflowEvent rre = (NdRemoteRuleflowEvent)rbe.getSource();
        int reason = rre.getReason();

        String message = formatMessage(NdBreakpoint.definitionForReason(reason), null, rre.getMessage());
        // The sessions receive this breakpoint, the block resource and the formatted message, with
        // null for the third argument.
        getBreakpointManager().getBuilderContext().getSessions().notifyBreakpoint(this, getBlockResource(), null, message);
    }
}
