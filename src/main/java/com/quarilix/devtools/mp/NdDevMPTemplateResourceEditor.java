package com.quarilix.devtools.mp;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.rules.NdDevAbstractTemplateResourceEditor;
import com.quarilix.devtools.rules.NdDevResource;

import java.awt.Container;

/**
 * Editor for management property templates. Only the content section is suppressed, so the
 * optional and detail sections from the base editor remain.
 */
public class NdDevMPTemplateResourceEditor extends NdDevAbstractTemplateResourceEditor
{

	public NdDevMPTemplateResourceEditor(NdAdvisorBuilderContext context)
	{
		super(context); 
	}

    // change or remove all sections that are not appropriate
    // for a management property template
    protected void addContentSection(Container constraints,NdDevResource resource)
    {
    }

	public void setEditedResource(NdDevResource resource) {
 		super.setEditedResource(resource);
	}

}
