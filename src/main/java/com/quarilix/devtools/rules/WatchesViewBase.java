package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * The debug view manager's watches view slot, which the rules base types as the overall
 * performance panel.
 */
public class WatchesViewBase extends RulesPerformanceOverall
{
	public WatchesViewBase(NdAdvisorBuilderContext context)
	{
		super(context);
	}
}
