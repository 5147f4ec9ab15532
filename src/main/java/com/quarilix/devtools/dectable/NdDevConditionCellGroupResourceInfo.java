/*
 * Supplies the label, icon base name and resource class used when a new condition cell group
 * resource is created.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevConditionCellGroupResourceInfo extends NdDevResourceInfo
{
	public NdDevConditionCellGroupResourceInfo()
	{
		super();
	}

	public String getNewLabel()
	{
		return NdStrings.get("NewCondition");
	}

	protected String getNewIconBaseName()
	{
		return ("ConditionCellGroup");
	}

	public Class getResourceClass()
	{
		return NdDevConditionCellGroupResource.class;
	}
}
