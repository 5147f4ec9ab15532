/*
 * Describes a management property category template as a builder resource. It wraps either a given
 * repository template or a new one made by the resource manager's factory. It reports its entity
 * type, localized type name, image base name and derived editor class. It refuses deletion,
 * container use and management properties of its own, and turns undo off while the organizer runs.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.template.repository.objects.NdPromTemplate;

public class NdDevMPCategoryTemplateResource extends NdDevTemplateResource
{
	public NdDevMPCategoryTemplateResource(NdDevResourceManager parent)
	{
		// The two numbers match what NdDevMPCategoryTemplateResourceInfo returns from getMaxCount
		// and getMinCount.
		super(parent,parent.getResourceFactory().createTemplate(53,32));
	}

	public NdDevMPCategoryTemplateResource(NdDevResourceManager parent,NdPromTemplate template)
	{
		super(parent,template);
	}
    
    public String getEntityType()
    {
        return "managementPropertyCategoryTemplate";
    }

    public String getLocalizedEntityType()
    {
        return NdStrings.getString("managementPropertyCategoryTemplate");
    }

    protected String getImageBaseName()
    {
        return "ManagementPropertyCategoryTemplate";
    }

	public boolean isManagementPropertiesCapable()
	{
		return false;
	}

    public boolean isContainerTemplate()
    {
        return false;
    }
    
    public String getEditorClassName()
    {
    	return deriveEditorClassName();
    }

    public boolean canDelete() {
        return false;
    }

	// undo is not supported while the organizer is running
    public boolean isUndoSupported(int i)
    {
        // The organizer state is read on every call, so undo comes back once organizing ends.
        if (getResourceManager().getBuilderContext().getManagementProperties().isOrganizing())
        {
            return false;
        }
        return super.isUndoSupported(i);
    }
}
