/*
 * Describes a management property template as a builder resource, wrapping a given repository
 * template or one newly made by the resource manager's factory. It reports its entity type,
 * localized name, image base name and derived editor class. It leaves deletion and undo to the
 * base class, and declines container use and management properties of its own.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.template.repository.objects.NdPromTemplate;

public class NdDevMPTemplateResource extends NdDevTemplateResource
{
	public NdDevMPTemplateResource(NdDevResourceManager parent)
	{
		// The two numbers match what NdDevMPTemplateResourceInfo returns from getMaxCount and
		// getMinCount.
		super(parent,parent.getResourceFactory().createTemplate(53,31));
	}

	public NdDevMPTemplateResource(NdDevResourceManager parent,NdPromTemplate template)
	{
		super(parent,template);
	}
    
    public String getEntityType()
    {
        return "managementPropertyTemplate";
    }

    public String getLocalizedEntityType()
    {
        return NdStrings.getString("managementPropertyTemplate");
    }

    protected String getImageBaseName()
    {
        return "ManagementPropertyTemplate";
    }

    public String getEditorClassName()
    {
    	return deriveEditorClassName();
    }

	public boolean isManagementPropertiesCapable()
	{
		return false;
	}

    public boolean isContainerTemplate()
    {
        return false;
    }
}
