/*
 * Describes how new system definition resources are offered: their label, icon name and resource
 * class, and a fixed minimum count of 45.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevXmlContentTemplateResourceInfo;

/**
 * NdDevSystemDefinitionResourceInfo is a resource info object for new
 * SystemDefinition resources.
 */
public class NdDevSystemDefinitionResourceInfo extends NdDevXmlContentTemplateResourceInfo
{
	public String getNewLabel()
	{
		return NdStrings.getString("NewSystemDefinition");
	}

	protected String getNewIconBaseName()
	{
		return "SystemDefinition";
	}

	public Class getResourceClass()
	{
		return NdDevSystemDefinitionResource.class;
	}

	public int getMinCount()
	{
		return 45;
	}
}
