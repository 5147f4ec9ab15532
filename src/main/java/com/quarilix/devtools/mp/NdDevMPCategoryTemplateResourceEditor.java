/*
 * Editor for management property category templates that keeps the abstract template editor's
 * behaviour. It overrides the content, optional and detail section hooks with empty bodies, so
 * none of those sections adds anything to the container.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevAbstractTemplateResourceEditor;
import com.quarilix.devtools.rules.NdDevResource;

import java.awt.Container;

public class NdDevMPCategoryTemplateResourceEditor extends NdDevAbstractTemplateResourceEditor
{

	public NdDevMPCategoryTemplateResourceEditor(NdAdvisorBuilderContext context)
	{
		super(context); 
	}

    // change or remove all sections that are not appropriate
    // for a management property template
    protected void addContentSection(Container constraints,NdDevResource resource)
    {
    }

    protected void addOptionalSection(Container constraints)
    {
    }

    protected void addDetailSection(Container constraints)
    {
    }

	/**
	 * Delegates unchanged to the base class.
	 */
	public void setEditedResource(NdDevResource resource) {
 		super.setEditedResource(resource);
	}

}
