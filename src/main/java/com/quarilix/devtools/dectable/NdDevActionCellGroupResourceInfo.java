/*
 * Supplies the label, icon base name and resource class used when a new action cell group resource
 * is created.
 */
package com.quarilix.devtools.dectable;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevActionCellGroupResourceInfo extends NdDevResourceInfo
{
	public NdDevActionCellGroupResourceInfo()
	{
		super();
	}

	public String getNewLabel()
	{
		return NdStrings.get("NewAction");
	}

	protected String getNewIconBaseName()
	{
		return ("Action");
	}

	public Class getResourceClass()
	{
		return NdDevActionCellGroupResource.class;
	}
}
