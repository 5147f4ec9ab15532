/*
 * Describes how new template reference resources are offered: their localized label, icon base
 * name and resource class.
 */
package com.quarilix.devtools.rules;

public class NdDevTemplateReferenceResourceInfo extends NdDevResourceInfo
{
	public String getNewLabel()
	{
		return NdStrings.get("NewTemplateReference");
	}

	protected String getNewIconBaseName()
	{
		return "TemplateReference";
	}

	public Class getResourceClass()
	{
		return NdDevTemplateReferenceResource.class;
	}
}
