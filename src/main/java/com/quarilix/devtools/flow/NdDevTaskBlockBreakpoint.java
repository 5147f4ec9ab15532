/*
 * Breakpoint for a task block that offers four debugger events, adding task step and task result
 * to block enter and block exit.
 */
package com.quarilix.devtools.flow;

import com.quarilix.engines.rules.debugger.NdBreakpoint;
import com.quarilix.engines.rules.debugger.NdBreakpointEventDefinition;

public class NdDevTaskBlockBreakpoint extends NdDevBlockBreakpoint
{
	private static final NdBreakpointEventDefinition[] allEventDefinitions = 
		{ NdBreakpoint.BLOCK_ENTER_EVENT, 
		  NdBreakpoint.BLOCK_EXIT_EVENT,
		  NdBreakpoint.TASK_STEP_EVENT,
		  NdBreakpoint.TASK_RESULT_EVENT 
		};

	/**
	 * The constructor passes this set to the superclass: every available event except
	 * TASK_STEP_EVENT.
	 */
	private static final NdBreakpointEventDefinition[] baseEventDefinitions = 
		{ NdBreakpoint.BLOCK_ENTER_EVENT, 
		  NdBreakpoint.BLOCK_EXIT_EVENT,
		  NdBreakpoint.TASK_RESULT_EVENT 
		};

	@Override
	public NdBreakpointEventDefinition[] getAvailableDefinitions()
	{
		return allEventDefinitions;
	}

	public NdDevTaskBlockBreakpoint(NdDevTaskBlockResource resource)
	{
		super(resource, baseEventDefinitions);
	}
}
