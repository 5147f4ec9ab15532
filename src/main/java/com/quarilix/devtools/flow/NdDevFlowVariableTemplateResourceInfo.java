/*
 * Registers flow variable templates with the resource framework through a new-item label, an icon
 * base name and a resource class.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevFlowVariableTemplateResourceInfo extends NdDevResourceInfo
{

	public String getNewLabel()
	{
		return NdStrings.lookup("NewFlowVariableTemplate");
	}

	protected String getNewIconBaseName()
	{
		return "FlowVariableTemplate";
	}

	public Class getResourceClass()
	{
		return NdDevFlowVariableTemplateResource.class;
	}

	/**
	 * Overrides the base value with the fixed count 47.
	 */
	@Override
	public int getMaxCount()
	{
		return 47;
	}
}
