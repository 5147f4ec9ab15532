/*
 * A getting started panel that passes the builder context on to its superclass.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;

public class NdDevJavaGettingStartedPanel extends GettingStartedPanel
{
	public NdDevJavaGettingStartedPanel(NdAdvisorBuilderContext manager)
	{
		super(manager);
	}
}
