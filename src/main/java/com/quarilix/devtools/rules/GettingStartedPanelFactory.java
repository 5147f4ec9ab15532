package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

/**
 * Makes the "getting started" panel of a builder window. The builder has one kind of panel, the
 * Java one, so getInstance hands out its factory.
 */
public abstract class GettingStartedPanelFactory
{
	private static GettingStartedPanelFactory instance;

	public static synchronized GettingStartedPanelFactory getInstance()
	{
		if (instance == null)
			instance = new NdDevJavaGettingStartedPanelFactory();
		return instance;
	}

	/**
	 * Returns a new getting started panel for the builder window of the context.
	 */
	public abstract HelpTopicListener createPanel(NdAdvisorBuilderContext context);
}
