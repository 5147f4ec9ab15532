/*
 * Registers flow variables with the resource framework by giving their new-item label, their icon
 * base name "FlowVariable", and NdDevFlowVariableResource as the resource class.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevFlowVariableResourceInfo extends NdDevResourceInfo
{
	public String getNewLabel()
	{
		return NdStrings.lookup("NewFlowVariable");
	}

	protected String getNewIconBaseName()
	{
		return "FlowVariable";
	}

	public Class getResourceClass()
	{
		return NdDevFlowVariableResource.class;
	}

}
