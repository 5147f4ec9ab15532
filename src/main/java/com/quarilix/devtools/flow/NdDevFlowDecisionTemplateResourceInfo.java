/*
 * Describes the flow decision template resource type for its creation action: the label, the icon
 * base name, the class it creates and a maximum count of 43.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevFlowDecisionTemplateResourceInfo extends NdDevResourceInfo
{
	
	public NdDevFlowDecisionTemplateResourceInfo()
	{
	}
	
	@Override
	public String getNewLabel()
	{
		return NdStrings.lookup("NewFlowDecisionTemplate");
	}
	
	@Override
	protected String getNewIconBaseName()
	{
		return "FlowDecisionTemplate";
	}
	
	@Override
	public Class getResourceClass()
	{
		return NdDevFlowDecisionTemplateResource.class;
	}
	
	@Override
	public int getMaxCount()
	{
		return 43;
	}
}
