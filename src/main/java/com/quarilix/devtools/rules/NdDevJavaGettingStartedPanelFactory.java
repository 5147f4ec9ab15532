package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * @invisible
 */
public class NdDevJavaGettingStartedPanelFactory extends GettingStartedPanelFactory
{
	/**
	 * Returns a new Java getting started panel.
	 */
	public HelpTopicListener createPanel(NdAdvisorBuilderContext manager)
	{
		// A new panel is built on every call. Instances are not cached or shared.
		return new NdDevJavaGettingStartedPanel(manager);
	}
}
