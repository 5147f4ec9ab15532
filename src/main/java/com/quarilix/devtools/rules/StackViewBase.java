package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * The debug view manager's stack view slot, which the rules base types as the performance report
 * panel.
 */
public class StackViewBase extends PerformanceReportPanel
{
	public StackViewBase(NdAdvisorBuilderContext context)
	{
		super(context);
	}
}
