/*
 * Describes the flow loop template resource kind: its "new" label, its icon base name, the
 * resource class it creates and a maximum count of 42.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevFlowLoopTemplateResourceInfo extends NdDevResourceInfo
{
	public NdDevFlowLoopTemplateResourceInfo()
	{
	}

	@Override
	public String getNewLabel()
	{
		return NdStrings.lookup("NewFlowLoopTemplate"); //$NON-NLS-1$
	}

	@Override
	protected String getNewIconBaseName()
	{
		return "FlowLoopTemplate"; //$NON-NLS-1$
	}

	@Override
	public Class getResourceClass()
	{
		return NdDevFlowLoopTemplateResource.class;
	}

	@Override
	public int getMaxCount()
	{
		return 42;
	}
}
