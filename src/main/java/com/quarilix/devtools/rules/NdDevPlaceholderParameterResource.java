package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.objects.rules.NdPromSrlParameterContentPlaceholder;

import java.awt.Image;

/**
 * Parameter resource that wraps a placeholder. It pairs with an entity resource over the same
 * wrapped object, which supplies its image and tool tip.
 */
public class NdDevPlaceholderParameterResource extends NdDevParameterResource
{

	private NdDevSrlParameterEntityPlaceholderResource srlEntityResource;
	
	/**
	 * Creates a new SRL parameter placeholder resource in the specified resource manager.
	 * 
	 * @param resourceManager - the resource manager for this resource
	 */
	public NdDevPlaceholderParameterResource(NdDevResourceManager resourceManager)
	{
		this(resourceManager, new NdPromSrlParameterContentPlaceholder("", true));
	}

	/**
	 * Creates a new resource wrapping the specified {@link NdPromSrlParameterContentPlaceholder} in the specified resource manager.
	 * 
	 * @param resourceManager - the resource manager for this resource
	 * @param wrappedObject - the wrapped {@link NdPromSrlParameterContentPlaceholder} instance
	 */
	public NdDevPlaceholderParameterResource(NdDevResourceManager resourceManager, NdPromSrlParameterContentPlaceholder wrappedObject)
	{
		super(resourceManager, wrappedObject);
		// The entity resource wraps the same placeholder object. It takes this resource's
		// repository connection GUID, so super must run first to set it.
		this.srlEntityResource = new NdDevSrlParameterEntityPlaceholderResource(resourceManager, wrappedObject);
		this.srlEntityResource.setRepositoryConnectionGUID(getRepositoryConnectionGUID());
	}
	
	public NdDevSrlParameterEntityPlaceholderResource getEntityResource() {
		return srlEntityResource;
	}
	
	@Override
	public void setParentResource(NdDevResource parent)
	{
		super.setParentResource(parent);
		// The entity resource gets the same parent, because findLastParameterForReference falls
		// back to that parent's project.
		this.srlEntityResource.setParentResource(parent);
	}
	
	private NdPromSrlParameterContentPlaceholder getPlaceholderContent()
	{
		return (NdPromSrlParameterContentPlaceholder)getWrappedObject();
	}
	
	@Override
	protected Object cloneWrappedObject()
	{
		return getPlaceholderContent().clone();
	}

	/**
	 * These name hooks do nothing, because the label comes from the placeholder's display
	 * reference.
	 */
	@Override
	protected void syncNameContent()
	{
		//nothing to do here
	}

	@Override
	protected void syncWrappedObjectName(NdTextContent name)
	{
		//nothing to do here
	}
	
	protected void syncPlaceholderContent()
	{
		//nothing to do here
	}

	protected void syncWrappedPlaceholderName(NdTextContent name)
	{
		//nothing to do here
	}
	
	@Override
	public String getLabel() {
		return ((NdPromSrlParameterContentPlaceholder) getWrappedObject()).getPlaceholder().getDisplayReference();
	}
	
	@Override
	public boolean isTagAllowedInName(int tagType)
	{
		return false;
	}
	
	@Override
	public boolean isBreakable()
	{
		return false;
	}

	@Override
	public NdDevResource getResourceToEdit()
	{
		return this;
	}
	
	@Override
	public boolean isModalEditorRequired()
	{
		return true;
	}
	
	/**
	 * Finds the resource for the entity matching this placeholder resource.
	 * 
	 * @return the found match, or {@code null} if there is no such resource
	 */
	public NdDevResource findResourceForReference()
	{
		NdDevProjectResource rProject = getResourceManager().getProjectResource();

		// With no project there is nothing to search, so the result is null.
		if(rProject == null || srlEntityResource == null)
			return null;

		return rProject.lookupResourceForParameterReference(srlEntityResource);
	}
	
	/**
	 * Finds the last parameter within the chain matching this entity.
	 * 
	 * @return the found parameter resource or {@code null} if there is no such parameter resource
	 */
	public NdDevInnovatorParameterResource findLastParameterForReference()
	{
		// A missing or empty entity value cannot match any parameter, so no lookup is made.
		NdTextContent vContent = srlEntityResource.getValue();
		if(vContent == null || vContent.isEmpty())
			return null;

		NdDevProjectResource rProject = getResourceManager().getProjectResource();
		if(rProject == null)
		{
			//Fall back to the project of the entity's parent resource
			rProject = ((NdDevResource)srlEntityResource).getParentResource().getProject();
		}
			
		NdDevInnovatorParameterResource ret[] = rProject.lookupParametersForParameterReference(srlEntityResource);
		// An empty result gives null; otherwise the last element of the returned array is used.
		return ret.length > 0 ? ret[ret.length - 1] : null;
	}

	/**
	 * Retrieves the enabled image of this placeholder entity.
	 * 
	 * @return the enabled image of the placeholder entity resource
	 */
	@Override
	public Image getEnabledImage()
	{
		// Image and tool tip are taken from the entity resource, so both resources show the same.
		return srlEntityResource.getEnabledImage();
	}

	/**
	 * Retrieves the editor tool tip text of this resource.
	 * 
	 * @return this resource's editor tool tip text
	 */
	@Override
	public String getEditorToolTipText() {
		return srlEntityResource.getEditorToolTipText();
	}
	
}
