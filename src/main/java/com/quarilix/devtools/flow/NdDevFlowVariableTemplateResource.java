/*
 * Models a template that wraps exactly one flow variable, created from the template's entity
 * content when the template loads its resources. Most queries, such as entity type, image, allowed
 * classes and content management properties, are answered by that inner flow variable. For this
 * reason every delegating method depends on loadResources having added the variable first.
 */
package com.quarilix.devtools.flow;

import com.quarilix.devtools.rules.NdDevEntityPlaceholderResource;
import com.quarilix.devtools.rules.NdDevInnovatorParameterResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTemplateResource;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.objects.NdPromEntityContent;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.util.NdBaseObject;

import java.util.Vector;

public class NdDevFlowVariableTemplateResource extends NdDevTemplateResource
{

	/**
	 * Filled lazily on the first call to getUserEditableResourceClasses and never reset
	 * afterwards.
	 */
	private Class[] userEditableClasses;

	public NdDevFlowVariableTemplateResource(NdDevResourceManager resourcemgr,
		NdPromTemplate template)
	{
		super(resourcemgr, template);
	}

	protected void loadResources()
	{
		super.loadResources();
		NdPromEntityContent entityContent = getTemplate().getEntityContent();
		// Every template must carry entity content, and this assertion enforces it.
		NdBaseObject.advAssert(entityContent != null);
		NdDevResource resource = createResource(entityContent);
		// If the factory returns null, nothing is added, and the later getFlowVariableResource
		// calls then find no variable.
		if (resource != null)
		{
			// The inner variable inherits the template's read-only state at load time.
			resource.setReadOnly(isReadOnly());
			addResource(resource);
		}
	}

	protected NdDevResource createResource(NdPromEntityContent entityContent)
	{
		return getResourceManager().getResourceFactory().createResource(
			entityContent.getType(),
			entityContent.getSubType(), entityContent);
	}

	/**
	 * Returns the first loaded flow variable, so at least one must have been added by
	 * loadResources.
	 */
	public NdDevFlowVariableResource getFlowVariableResource()
	{
		return (NdDevFlowVariableResource) getResources(NdDevFlowVariableResource.class)[0];
	}

	/**
	 * For example, if the variable lists {A, NdDevEntityPlaceholderResource, B}, the result is
	 * {NdDevInnovatorParameterResource, NdDevEntityPlaceholderResource, A, B}. The placeholder
	 * class is skipped in the loop so it appears only once, and later changes to the variable's
	 * list are not picked up once the result is cached.
	 */
	public Class[] getUserEditableResourceClasses()
	{
		if (userEditableClasses == null)
		{
			Vector massiv = new Vector();
			massiv.addElement(NdDevInnovatorParameterResource.class);
			massiv.addElement(NdDevEntityPlaceholderResource.class);
			Class[] flowvariableEditableClasses = getFlowVariableResource()
				.getUserEditableResourceClasses();
			for (int i = 0; i < flowvariableEditableClasses.length; i++)
			{
				if (flowvariableEditableClasses[i] != NdDevEntityPlaceholderResource.class)
				{
					massiv.addElement(flowvariableEditableClasses[i]);
				}
			}
			userEditableClasses = new Class[massiv.size()];
			massiv.copyInto(userEditableClasses);
		}
		return userEditableClasses;
	}

	/**
	 * A class is accepted if either the template itself or its inner flow variable can hold it.
	 */
	public boolean canContainResourceClass(Class resourceClass)
	{
		if (super.canContainResourceClass(resourceClass))
		{
			return true;
		}
		if (getFlowVariableResource().canContainResourceClass(resourceClass))
		{
			return true;
		}
		return false;
	}

	@Override
	public Class[] getExtraResourceClasses()
	{
		// Uses the variable's runtime class, which may be a subclass of NdDevFlowVariableResource.
		Class flowVariableClass = getFlowVariableResource().getClass();
		return new Class[]
		{ flowVariableClass };
	}

	public String getEntityType()
	{
		// A variable reporting entity type Foo makes the template report FooTemplate.
		return getFlowVariableResource().getEntityType() + "Template";
	}

	public String getLocalizedEntityType()
	{
		return NdStrings.lookup(getEntityType());
	}

	protected String getImageBaseName()
	{
		return getFlowVariableResource().getImageBaseName();
	}

	public String getEditorClassName()
	{
		// The class name plus "Editor" gives the name of NdDevFlowVariableTemplateResourceEditor
		// in this package.
		return NdDevFlowVariableTemplateResource.class.getName() + "Editor";
	}

	public boolean isEntityContentManagementPropertiesCapable()
	{
		return true;
	}

	public NdInstantiationElement getEntityContentManagementProperties()
	{
		return getFlowVariableResource().getEntityContentManagementProperties();
	}
}
