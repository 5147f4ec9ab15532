/*
 * Breakpoint for an event block that offers four events, entry, wait, resume and exit, and passes
 * only entry and exit to the base class as its defaults.
 */
package com.quarilix.devtools.flow;

import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;

public class NdDevEventBlockBreakpoint extends NdDevBlockBreakpoint
{

    final private static NdBreakpointEventDefinition[] allEvents = new NdBreakpointEventDefinition[]
            {
                    NdBreakpoint.ENTRY_EVENT,
                    NdBreakpoint.WAIT_EVENT,
                    NdBreakpoint.RESUME_EVENT,
                    NdBreakpoint.EXIT_EVENT
            };

    final private static NdBreakpointEventDefinition[] defaultEvents = new NdBreakpointEventDefinition[]
            {
                    NdBreakpoint.ENTRY_EVENT,
                    NdBreakpoint.EXIT_EVENT
            };

    /**
     * Returns the shared static array itself, so the same four definitions come back on every
     * call.
     */
    @Override
    public NdBreakpointEventDefinition[] getAvailableDefinitions()
    {
        return allEvents;
    }

    public NdDevEventBlockBreakpoint(NdDevEventBlockResource devResource)
    {
        super(devResource, defaultEvents);
    }
}
