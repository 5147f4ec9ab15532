/*
 * Breakpoint for a subprocess block that offers two debugger events, block enter and block exit,
 * through getAvailableDefinitions.
 */
package com.quarilix.devtools.flow;

import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;

public class NdDevSubprocessBlockBreakpoint extends NdDevBlockBreakpoint
{
	private static final NdBreakpointEventDefinition[] allEventDefinitions = 
		{ NdBreakpoint.BLOCK_ENTER_EVENT, 
		  NdBreakpoint.BLOCK_EXIT_EVENT 
		};

	/**
	 * The constructor passes only the enter event to the superclass, a one-element subset of
	 * allEventDefinitions.
	 */
	private static final NdBreakpointEventDefinition[] baseEventDefinitions = 
		{ NdBreakpoint.BLOCK_ENTER_EVENT };

	@Override
	public NdBreakpointEventDefinition[] getAvailableDefinitions()
	{
		return allEventDefinitions;
	}

	public NdDevSubprocessBlockBreakpoint(NdDevSubprocessBlockResource resource)
	{
		super(resource, baseEventDefinitions);
	}
}
