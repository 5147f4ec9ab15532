/*
 * Describes ruleflow block resources for creation: the New Ruleflow label, the Ruleflow icon base
 * name, the resource class, and a maximum count of 32.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevRuleflowBlockResourceInfo extends NdDevResourceInfo
{
	@Override
	public String getNewLabel()
	{
		return NdStrings.lookup("NewRuleflow");
	}

	@Override
	protected String getNewIconBaseName()
	{
		return "Ruleflow";
	}

	@Override
	public Class getResourceClass()
	{
		return NdDevRuleflowBlockResource.class;
	}

	@Override
	public int getMaxCount()
	{
		return 32;
	}
}
