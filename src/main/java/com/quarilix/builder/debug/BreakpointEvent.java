/*
 * Adapts one event definition of a development breakpoint to the IDE breakpoint-event interface.
 * The label comes from the shared description helper. The enabled flag is read from and written to
 * the selection state kept on the wrapped breakpoint, so this adapter holds no state beyond its
 * two references.
 */
package com.quarilix.builder.debug;

import com.quarilix.devtools.rules.BreakpointBase;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;
import com.quarilix.ide.debug.NdIdeBreakpointEvent;

public class BreakpointEvent implements NdIdeBreakpointEvent
{
    private final IdeBreakpointAdapter breakpoint;
    private final NdBreakpointEventDefinition definition;

    BreakpointEvent(IdeBreakpointAdapter breakpoint, NdBreakpointEventDefinition definition)
    {
        this.breakpoint = breakpoint;
        this.definition = definition;
    }

    @Override
    public String getLabel()
    {
        return BreakpointBase.describeEvent(definition);
    }

    @Override
    public boolean isEnabled()
    {
        return breakpoint.getDevBreakpoint().isDefinitionSelected(definition);
    }

    public void setEnabled(boolean isEnabled)
    {
        // The selection is stored before the change is announced, so listeners that call isEnabled
        // see the new value.
        breakpoint.getDevBreakpoint().setDefinitionSelected(definition, isEnabled);
        breakpoint.getDevBreakpoint().getBuilderContext4().getBreakpointEvents().notifyChanged(this,
            breakpoint.getDevBreakpoint(), false);
    }
}
