/*
 * Base for development-tool resources that wrap an NdPromXmlEntity and keep a config definition
 * parsed from it. loadConfigDefinition2 reads the definition through an NdConfigDefinitionLoader
 * built from the deployer's environment manager. prepareForSave writes the definition back into
 * the same entity and also stamps the resource's name onto the stored template. Cloning replaces
 * the clone's config definition with a copy, installed through the subclass's setConfigDefinition.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;
import com.quarilix.server.deploygen.environments.NdDeploymentEnvironmentMgr;
import com.quarilix.server.deploygen.persistence.NdConfigDefinitionLoader;
import com.quarilix.server.deploygen.persistence.NdConfigDefinitionWriter;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.objects.xml.NdPromXmlEntity;
import com.quarilix.util.NdWrappedRuntimeException;

/**
 * Implements an abstract entity representing an NdPromXmlEntity in the development tooling.
 */
public abstract class NdDevXmlEntityConfigDefinitionResource extends NdDevConfigDefinitionResource
{
	public NdDevXmlEntityConfigDefinitionResource(NdDevResourceManager resourceManager, NdPromXmlEntity xmlEntity)
	{
		super(resourceManager, xmlEntity);
	}

	private NdPromXmlEntity getXmlEntity()
	{
		return (NdPromXmlEntity)getWrappedObject();
	}
	
	/**
	 * Override of base class.
	 * @return the display path of this entity.
	 */
	public Object getItemDisplay()
	{
		return getDisplayPath();
	}
	
	/**
	 * Retrieves a cloned copy of this item, with the config definition also
	 * cloned.
	 * @return cloned item.
	 */
	public Object clone()
	{
		NdDevXmlEntityConfigDefinitionResource result =
			(NdDevXmlEntityConfigDefinitionResource)super.clone();
		// A failure while copying the definition is passed to the exception reporter rather than
		// thrown, and the clone is still returned.
		if (result != null)
		{
			try
			{
				result.setConfigDefinition(getConfigDefinition().createCopy());
			}
			catch (Exception ex)
			{
				getResourceManager().getBuilderContext().getExceptionReporter().showException(ex);
			}
		}
		return result;
	}
	protected abstract void setConfigDefinition(NdConfigDefinition configDefinition);

	protected Object cloneWrappedObject()
	{
		return getXmlEntity().clone();
	}
	protected NdConfigDefinition loadConfigDefinition2()
	{
		// A new loader is built on every call, from the environment manager reached through the
		// builder context's deployer.
		NdDeploymentEnvironmentMgr environmentMgr =
			getResourceManager().getBuilderContext().getDeployer().getEnvironmentMgr();
		NdConfigDefinitionLoader configDefinitionLoader =
			new NdConfigDefinitionLoader(environmentMgr);
		return configDefinitionLoader.loadConfigDefinition(getXmlEntity());
	}

	public void prepareForSave()
	{
		NdPromXmlEntity xmlEntity = getXmlEntity();
		NdConfigDefinition configDefinition = getConfigDefinition();
		NdPromProject project = getProject().getPromProject();
		NdConfigDefinitionWriter writer = new NdConfigDefinitionWriter();
		// Writes the current definition into the wrapped entity for the project before the
		// template's IDE name is updated.
		writer.saveDefinition(xmlEntity, configDefinition, project);
		try
		{
			// The stored content is cast to NdPromTemplate; an NdRomException from reading it is
			// rethrown unchecked, so prepareForSave declares no checked exception.
			NdPromTemplate promTemplate = (NdPromTemplate)getPromItem().getItemStorageContent();
			promTemplate.setIdeName(getName());
		}
		catch (NdRomException ex)
		{
			throw new NdWrappedRuntimeException(ex);
		}
	}
}
