/*
 * Describes how a new variable is offered: it supplies the localized label, icon base name and
 * tooltip key for creation, ties them to NdDevVariableResource, and reports 17 as its maximum
 * count.
 */
package com.quarilix.devtools.rules;

/**
  * The resource info class for variables.
  * @see com.quarilix.devtools.rules.NdDevVariableResource 
  */
public class NdDevVariableResourceInfo extends NdDevResourceInfo
{
	public NdDevVariableResourceInfo()
	{		
		setNewTooltip("variable");
	}
	
	 public String getNewLabel()
	 {
	  	return NdStrings.get("NewVariable");
	 }

	 protected String getNewIconBaseName()
	 {
	  	return "Variable";
	 }

	public Class getResourceClass()
	{
		return NdDevVariableResource.class;
	}
	
	public int getMaxCount() { return 17; }
}
