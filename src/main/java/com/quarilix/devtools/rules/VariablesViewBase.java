package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * The debug view manager's variables view slot, which the rules base types as the moving
 * performance panel.
 */
public class VariablesViewBase extends MovingPerformanceRulesAdvisor
{
	public VariablesViewBase(NdAdvisorBuilderContext context)
	{
		super(context);
	}
}
