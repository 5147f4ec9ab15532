/*
 * Breakpoint for decision blocks that offers a decision event in addition to block start and end.
 * New instances enable only start and end by default.
 */
package com.quarilix.devtools.flow;

import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;

public class NdDevDecisionBlockBreakpoint extends NdDevBlockBreakpoint
{
    private static final NdBreakpointEventDefinition[] decisionEventDefinitions = { 
        NdBreakpoint.BLOCK_START_EVENT, NdBreakpoint.DECISION_EVENT, NdBreakpoint.BLOCK_END_EVENT
    };

    private static final NdBreakpointEventDefinition[] defaultEventDefinitions = { 
        NdBreakpoint.BLOCK_START_EVENT, NdBreakpoint.BLOCK_END_EVENT
    };

    @Override
    public NdBreakpointEventDefinition[] getAvailableDefinitions()
    {
        return decisionEventDefinitions;
    }

    public NdDevDecisionBlockBreakpoint(NdDevDecisionBlockResource r)
    {
        // The default definitions leave the decision event off until the user selects it from the
        // available definitions.
        super(r, defaultEventDefinitions);
    }
}
