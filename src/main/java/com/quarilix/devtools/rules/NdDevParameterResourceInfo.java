/*
 * Describes how the builder offers a new parameter: the localized label, the tooltip key and the
 * icon base name, tied to NdDevParameterResource by getResourceClass.
 */
package com.quarilix.devtools.rules;

/**
  * The resource info class for parameters.
  * @see com.quarilix.devtools.rules.NdDevParameterResource
  */
public class NdDevParameterResourceInfo extends NdDevResourceInfo
{
	public NdDevParameterResourceInfo()
	{
		setNewTooltip("parameter");
	}

	public String getNewLabel()
	{
		return NdStrings.get("NewParameter");
	}

	protected String getNewIconBaseName()
	{
		return "Parameter";
	}

	public Class getResourceClass()
	{
		return NdDevParameterResource.class;
	}
}
