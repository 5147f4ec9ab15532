package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.proxy.rules.NdRuleAgentDevProxy;

/**
 * The stop of the whole session process rather than of a place in the rules, such as an
 * interruption by the user. It stands as the session's current breakpoint, installs nothing in
 * the engine and is not shown to a host IDE.
 */
public class ProcessBreakpoint extends BreakpointBase
{
    private final String message;

    public ProcessBreakpoint(NdDevProjectResource project, String message)
    {
        super(project);
        this.message = message;
    }

    /** Why the process stopped. */
    public String getMessage()
    {
        return message;
    }

    @Override
    protected NdBreakpoint createBreakpoint(NdRuleAgentDevProxy proxy)
    {
        return null;
    }
}
