/*
 * Wraps a template entity as a decision block template. One constructor has the manager's resource
 * factory create a new template, the other wraps an existing entity, and both then initialize the
 * decision block definition. Generic flow items are inserted into and removed from the template's
 * flow content, and any other object goes to the superclass. The remaining overrides declare the
 * editable and containable resource classes, the editor class name and the display names.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEntityPlaceholderResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericFlowItemContent;

public class NdDevFlowDecisionTemplateResource extends NdDevBlockTemplateResource
{
	public NdDevFlowDecisionTemplateResource(NdDevResourceManager manager)
	{
		super(manager, manager.getResourceFactory().createTemplate(43));
		initialize();
	}

	public NdDevFlowDecisionTemplateResource(NdDevResourceManager manager, NdPromTemplate entity)
	{
		super(manager, entity);
		initialize();
	}

	/**
	 * Runs from both constructors and from clone; the block resource must be an
	 * NdDevDecisionBlockResource, otherwise the cast throws ClassCastException.
	 */
	private void initialize()
	{
		((NdDevDecisionBlockResource)getBlockResource()).initDefinition();
	}
	
	@Override
	protected void syncWrappedEntityInsertAt(Object object, int index)
	{
		// The entity content is cast to NdPromFlowFlowContent, so generic flow items are only
		// accepted while the template holds flow content.
		if (object instanceof NdPromFlowGenericFlowItemContent)
		{
			((NdPromFlowFlowContent)getTemplate().getEntityContent()).insertFlowGenericFlowItemContentAt((NdPromFlowGenericFlowItemContent)object, index);
		}
		else
		{
			super.syncWrappedEntityInsertAt(object, index);
		}
	}
	
	@Override
	protected void syncWrappedEntityRemove(Object object)
	{
		if (object instanceof NdPromFlowGenericFlowItemContent)
		{
			((NdPromFlowFlowContent)getTemplate().getEntityContent()).removeFlowGenericFlowItemContent((NdPromFlowGenericFlowItemContent)object);
		}
		else
		{
			super.syncWrappedEntityRemove(object);
		}
	}
	
	@Override
	public Class[] getUserEditableResourceClasses()
	{
		return new Class[] 
		{ 
		  NdDevInnovatorParameterResource.class,
		  NdDevEntityPlaceholderResource.class,
		  NdDevDecisionBranchResource.class
		};
	}
	
	@Override
	public boolean canContainResourceClass(Class clazz)
	{
		// Classes are compared by identity, so subclasses of the two added classes are accepted
		// only if the superclass accepts them.
		return super.canContainResourceClass(clazz)
		       || NdDevEntityPlaceholderResource.class == clazz
		       || NdDevDecisionBranchResource.class == clazz;
	}

	@Override
	public Class[] getExtraResourceClasses()
	{
		Class clazz = getBlockResource().getClass();
		
		return new Class[] { clazz };
	}
	
	@Override
	public String getEditorClassName()
	{
		return NdDevFlowDecisionTemplateResource.class.getName() + "Editor";
	}

	@Override
	public String getEntityType()
	{
		return "DecisionTemplate";
	}
	
	@Override
	public String getLocalizedEntityType()
	{
		return NdStrings.lookup("SplitTemplate");
	}
	
	@Override
	protected String getImageBaseName()
	{
		return "DecisionBlock";
	}
	
	@Override
	public Object clone()
	{
		NdDevFlowDecisionTemplateResource resource = (NdDevFlowDecisionTemplateResource)super.clone();
		
		// Java's clone does not run constructors, so the copy is initialized here the same way the
		// constructors initialize a new instance.
		resource.initialize();
		
		return resource;
	}
}
