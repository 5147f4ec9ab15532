/*
 * Wraps a loop template whose block resource is a loop block. Both constructors and clone call
 * initLoopBlock, so every instance has its loop block's ruleflow set up. When a generic flow item
 * content is inserted or removed, the change is applied to the template's flow content, and other
 * objects go to the superclass. The remaining overrides declare the block kinds a user may create
 * or the template may hold, the editor class name, and the entity type and image names.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.flow.NdPromFlowFlowContent;
import com.quarilix.template.repository.objects.flow.NdPromFlowGenericFlowItemContent;

public class NdDevFlowLoopTemplateResource extends NdDevBlockTemplateResource
{
	public NdDevFlowLoopTemplateResource(NdDevResourceManager resourceManager)
	{
		// Without a template argument, a new template is created through the manager's resource
		// factory.
		super(resourceManager, resourceManager.getResourceFactory().createTemplate(42));

		initLoopBlock();
	}

	public NdDevFlowLoopTemplateResource(NdDevResourceManager resourceManager, NdPromTemplate template)
	{
		super(resourceManager, template);

		initLoopBlock();
	}

	private void initLoopBlock()
	{
		// The block resource must be an NdDevLoopBlockResource, or this cast throws
		// ClassCastException.
		NdDevLoopBlockResource loopBlockResource = (NdDevLoopBlockResource) this.getBlockResource();
		
		loopBlockResource.initRuleflow();
	}

	@Override
	protected void syncWrappedEntityInsertAt(Object object, int index)
	{
		if (object instanceof NdPromFlowGenericFlowItemContent)
		{
			// The template's entity content must be an NdPromFlowFlowContent. The item is inserted
			// at the same index as the resource.
			NdPromFlowFlowContent content = (NdPromFlowFlowContent) this.getTemplate().getEntityContent();

			content.insertFlowGenericFlowItemContentAt((NdPromFlowGenericFlowItemContent) object, index);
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
			// Removal mirrors insertion: the item is taken out of the template's flow content
			// rather than handled by the superclass.
			NdPromFlowFlowContent flowContent = (NdPromFlowFlowContent) this.getTemplate().getEntityContent();

			flowContent.removeFlowGenericFlowItemContent((NdPromFlowGenericFlowItemContent) object);
		}
		else
		{
			super.syncWrappedEntityRemove(object);
		}
	}
	
	/**
	 * Gets an array of the resource classes that user can edit directly.
	 */
	@Override
	public Class[] getUserEditableResourceClasses()
	{
		// Lists parameters plus six block kinds: placeholder, task, subflow, event, loop and
		// decision.
		return new Class[] { 
			NdDevInnovatorParameterResource.class,
			NdDevPlaceholderBlockResource.class,
			NdDevTaskBlockResource.class,
			NdDevSubflowBlockResource.class,
			NdDevEventBlockResource.class,
			NdDevLoopBlockResource.class,
			NdDevDecisionBlockResource.class } ;
	}	
	
	/**
	 * Tells whether this resource can contain resources of the given class.
	 */
	@Override
	public boolean canContainResourceClass(Class aClass)
	{
		// Block classes are matched by exact class equality, so a subclass of one of them is
		// accepted only if the superclass check allows it.
		return super.canContainResourceClass(aClass)
			|| NdDevPlaceholderBlockResource.class == aClass 
			|| NdDevTaskBlockResource.class == aClass
			|| NdDevSubflowBlockResource.class == aClass
			|| NdDevEventBlockResource.class == aClass
			|| NdDevLoopBlockResource.class == aClass
			|| NdDevDecisionBlockResource.class == aClass;
	}

	@Override
	public Class[] getExtraResourceClasses()
	{
		return new Class[] { NdDevLoopBlockResource.class };
	}

	@Override
	public String getEditorClassName()
	{
		// Yields "com.quarilix.devtools.flow.NdDevFlowLoopTemplateResourceEditor", the name of the
		// editor class for this resource.
		return NdDevFlowLoopTemplateResource.class.getName() + "Editor"; //$NON-NLS-1$
	}

	@Override
	public String getEntityType()
	{
		return "LoopTemplate"; //$NON-NLS-1$
	}

	@Override
	public String getLocalizedEntityType()
	{
		return NdStrings.lookup("LoopTemplate"); //$NON-NLS-1$
	}

	@Override
	protected String getImageBaseName()
	{
		return "LoopBlock"; //$NON-NLS-1$
	}

	@Override
	public Object clone()
	{
		NdDevFlowLoopTemplateResource theClone = (NdDevFlowLoopTemplateResource) super.clone();
		
		// The copy runs initLoopBlock too, so the ruleflow of its own block resource is set up.
		theClone.initLoopBlock();
		
		return theClone;
	}
}
