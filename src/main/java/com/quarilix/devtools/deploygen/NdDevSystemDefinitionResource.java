/*
 * Wraps a SystemDefinition XML entity as an editable dev resource. It keeps an NdSystemDefinition
 * model, which the constructor loads and completes with defaults. Static field descriptors route
 * get and set calls through text accessors: these return NdTextContent cached in weak references
 * and write edits straight back into the model. loadResources builds child resources for the
 * environment settings, deployment manager options and remote debugging options before delegating
 * to the superclass, and reloadEnvironmentSettingsResource later swaps only the environment
 * settings child. setConfigDefinition drops every cached text, so the next read reflects the new
 * model.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.dynobj.xml.NdConfigurationException;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.server.deploygen.definitions.NdConfigDefinition;
import com.quarilix.server.deploygen.definitions.NdDeploymentManagerSystemOptions;
import com.quarilix.server.deploygen.definitions.NdRemoteDebuggingSystemOptions;
import com.quarilix.server.deploygen.definitions.NdSystemDefinition;
import com.quarilix.server.deploygen.definitions.NdSystemEnvironmentSettings;
import com.quarilix.template.repository.objects.NdPromTextContent;
import com.quarilix.template.repository.objects.xml.NdPromXmlEntity;
import com.quarilix.template.repository.objects.xml.NdPromXmlNamedEntity;

/**
 * NdDevSystemDefinitionResource corresponds to a SystemDefinition
 * NdPromXmlEntity.
 */
public class NdDevSystemDefinitionResource extends NdDevXmlEntityConfigDefinitionResource
{
	private NdSystemDefinition systemDefinition;

	/**
	 * Cached description text. Like the other ...Ref fields, setConfigDefinition resets it to
	 * null, and its getter rebuilds it whenever the fetch yields null.
	 */
	private WeakTextReference descriptionRef;		protected static class DescriptionField extends NdDevTextResourceField {
		/**
		 * Field descriptors hold no state and are shared as static singletons. Each one casts the
		 * resource it receives, so it must be given an NdDevSystemDefinitionResource.
		 */
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			return ((NdDevSystemDefinitionResource) resource).
				getDescriptionContent();
		}

		public void setFieldValue(NdDevResource resource, NdTextContent value)
		{
			((NdDevSystemDefinitionResource) resource).
				setDescriptionContent(value);
		}
	}
	public static final NdDevTextResourceField descriptionField = new DescriptionField();

	/**
	 * Deployment environment, server type and vendor are selectable fields, so their getters
	 * return null rather than building text when the model value is absent.
	 */
	private WeakTextReference deploymentEnvironmentRef;		protected static class DeploymentEnvironmentField extends NdDevSelectableResourceField {
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			return ((NdDevSystemDefinitionResource) resource).
				getDeploymentEnvironmentContent();
		}

		public void setFieldValue(NdDevResource resource, NdTextContent value)
		{
			((NdDevSystemDefinitionResource) resource).
				setDeploymentEnvironmentContent(value);
		}
	}
	public static final NdDevSelectableResourceField deploymentEnvironmentField = new DeploymentEnvironmentField();

	private WeakTextReference serverTypeRef;		protected static class ServerTypeField extends NdDevSelectableResourceField {
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			return ((NdDevSystemDefinitionResource) resource).getServerTypeContent();
		}

		public void setFieldValue(NdDevResource resource, NdTextContent value)
		{
			((NdDevSystemDefinitionResource) resource).setServerTypeContent(value);
		}
	}
	public static final NdDevSelectableResourceField serverTypeField = new ServerTypeField();

	private WeakTextReference vendorRef;		protected static class VendorField extends NdDevSelectableResourceField {
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			return ((NdDevSystemDefinitionResource) resource).getVendorContent();
		}

		public void setFieldValue(NdDevResource resource, NdTextContent value)
		{
			((NdDevSystemDefinitionResource) resource).setVendorContent(value);
		}
	}
	public static final NdDevSelectableResourceField vendorField = new VendorField();

	private WeakTextReference virtualDirectoryRef;		protected static class VirtualDirectoryField extends NdDevTextResourceField {
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			return ((NdDevSystemDefinitionResource) resource).
				getVirtualDirectoryContent();
		}

		public void setFieldValue(NdDevResource resource, NdTextContent value)
		{
			((NdDevSystemDefinitionResource) resource).
				setVirtualDirectoryContent(value);
		}
	}
	public static final NdDevTextResourceField virtualDirectoryField =
		new VirtualDirectoryField();


	public NdDevSystemDefinitionResource(NdDevResourceManager mgr,
		NdPromXmlEntity wrappedObj)
	{
		super(mgr, wrappedObj);

		// Start from the loaded definition, completed with its defaults:
		systemDefinition = (NdSystemDefinition) loadConfigDefinition2();
		// Replaces the loaded definition with the result of createWithDefaults, so every later
		// accessor reads and writes the object that call returns.
		this.systemDefinition =
			getSystemDefinition().createWithDefaults(null);
	}

	/**
	 * Methods specific to configDefinition and systemDefinition
	 */

	public NdSystemDefinition getSystemDefinition()
	{
		return systemDefinition;
	}

	/**
	 * Sets the configDefinition object to be edited.
	 */
	public void setConfigDefinition(NdConfigDefinition cd)
	{
		this.systemDefinition = (NdSystemDefinition) cd;
		// Clears all five cached texts; otherwise the getters could keep returning text from the
		// previous definition while the references still hold it.
		descriptionRef = deploymentEnvironmentRef = serverTypeRef = vendorRef = virtualDirectoryRef = null;
	}

	/**
	 * Returns the configDefinition object currently being edited.
	 */
	public NdConfigDefinition getConfigDefinition()
	{
		return getSystemDefinition();
	}

	public NdDevSystemEnvironmentSettingsResource getEnvironmentSettingsResource()
	{
		// Returns the first child of that class, or null when there is none; the two option
		// lookups below follow the same pattern.
		NdDevResource[] devRes = getResources(NdDevSystemEnvironmentSettingsResource.class);
		if (devRes != null && devRes.length > 0)
		{
			return (NdDevSystemEnvironmentSettingsResource) devRes[0];
		}
		else
		{
			return null;
		}
	}

	public NdDevDeploymentManagerSystemOptionsResource getDeploymentManagerSystemOptionsResource()
	{
		NdDevResource[] devRes = getResources(NdDevDeploymentManagerSystemOptionsResource.class);
		if (devRes != null && devRes.length > 0)
		{
			return (NdDevDeploymentManagerSystemOptionsResource) devRes[0];
		}
		else
		{
			return null;
		}
	}

	public NdDevRemoteDebuggingSystemOptionsResource getRemoteDebuggingSystemOptionsResource()
	{
		NdDevResource[] devRes = getResources(NdDevRemoteDebuggingSystemOptionsResource.class);
		if (devRes != null && devRes.length > 0)
		{
			return (NdDevRemoteDebuggingSystemOptionsResource) devRes[0];
		}
		else
		{
			return null;
		}
	}


	/**
	 * Load EnvironmentSettings as a subresource and connect the EditableDynamicConfig subresources to it.
	 */
	protected void loadResources() {
		// A failure reading environment settings is shown and skipped, so the option resources and
		// the superclass resources still load.
		try {
			NdSystemEnvironmentSettings envSettings =
				getSystemDefinition().getEnvironmentSettings();

			if (envSettings != null) {
				NdDevSystemEnvironmentSettingsResource envSettingsResource =
					new NdDevSystemEnvironmentSettingsResource(getResourceManager(), envSettings);
				// Added before loadVendorSettingResources runs, because that method looks up its
				// parent resource and loads nothing when there is none.
				addResource(envSettingsResource);
				
				// Load the vendor setting resources into the environment settings resource:
				envSettingsResource.loadVendorSettingResources();
			}
		}
		catch (NdConfigurationException error)
		{
			getResourceManager().showException(error);
		}
	
		NdDeploymentManagerSystemOptions dmSysOptions = getSystemDefinition().getDeploymentManagerSystemOptions();
		// These two children are added whatever the option getters return; only the environment
		// settings child depends on a non-null value.
		addResource(new NdDevDeploymentManagerSystemOptionsResource(getResourceManager(), dmSysOptions));

		NdRemoteDebuggingSystemOptions rdSysOptions = getSystemDefinition().getRemoteDebuggingSystemOptions();
		addResource(new NdDevRemoteDebuggingSystemOptionsResource(getResourceManager(), rdSysOptions));

		// Do the rest of the resources:
		super.loadResources();

	}


	/*
	 * Reloads just the environment settings resource.
	 */
	public void reloadEnvironmentSettingsResource() {
		// MAY ALREADY EXIST - DISPOSE OF IT:
		NdDevSystemEnvironmentSettingsResource envSettingsResource = getEnvironmentSettingsResource();
		// getEnvironmentSettingsResource only confirms that one exists; the loop then removes and
		// disposes every environment settings child, so no duplicate survives the reload.
		if (envSettingsResource != null) {
			NdDevResource[] devRes = getResources(NdDevSystemEnvironmentSettingsResource.class);
			for (int i = 0; i < devRes.length; i ++) {
				envSettingsResource = (NdDevSystemEnvironmentSettingsResource) devRes[i];
				removeResource(envSettingsResource);
				envSettingsResource.dispose();
			}				
		}

		// Then add the new one:
		try {
			NdSystemEnvironmentSettings envSettings =
				getSystemDefinition().getEnvironmentSettings();

			if (envSettings != null) {
				NdDevSystemEnvironmentSettingsResource envRes =
					new NdDevSystemEnvironmentSettingsResource(getResourceManager(), envSettings);
				// Same order as in loadResources: attach first, then fill the attached child with
				// vendor settings. If the definition no longer has environment settings, the
				// resource ends up with no such child.
				addResource(envRes);
				
				envRes.loadVendorSettingResources();

			}
		}
		catch (NdConfigurationException error)
		{
			getResourceManager().showException(error);
		}

	}


	protected void syncNameContent()
	{
		setName(getSystemDefinition().getName());
	}

	protected void syncWrappedObjectName(NdTextContent name)
	{
		// A name edit is written twice, into the wrapped XML entity as prom text content and into
		// the system definition model, which keeps the two in step.
		NdPromTextContent promName = getResourceManager().
			getPromEntitySupport().createPromTextContent(name);
		((NdPromXmlNamedEntity) getWrappedObject()).setNameContent(promName);

		getSystemDefinition().setName(name.toString());
	}


	/**
	 * Field Accessor methods
	 */

	public NdTextContent getDescriptionContent()
	{
		// Returns the cached description if it is still held; otherwise builds new text from the
		// model and caches it. Unlike the selectable fields, this text is built even when the
		// model's description is null.
		NdTextContent result = fetchWeakReferencedNdTextContent(descriptionRef);
		if (result == null)
		{
			result = new NdTextContent(getSystemDefinition().getDescription());
			descriptionRef = createWeakReferenceToNdTextContent(result);
		}
		return result;
	}

	public void setDescriptionContent(NdTextContent newValue)
	{
		// Caches the new text before writing to the model, so the next get returns this same
		// instance.
		descriptionRef = createWeakReferenceToNdTextContent(newValue);
		getSystemDefinition().setDescription(newValue.toString());
	}

	public final NdTextContent getDeploymentEnvironmentContent()
	{
		NdTextContent result = fetchWeakReferencedNdTextContent(deploymentEnvironmentRef);
		if (result == null)
		{
			String str = getSystemDefinition().getDeploymentEnvironment();
			// A missing value gives null and leaves the cache empty, so each read asks the model
			// again until it has a value.
			if (str != null)
			{
				result = new NdTextContent(str);
				deploymentEnvironmentRef = createWeakReferenceToNdTextContent(result);
			}
		}
		return result;
	}

	public final void setDeploymentEnvironmentContent(NdTextContent newValue)
	{
		deploymentEnvironmentRef = createWeakReferenceToNdTextContent(newValue);
		getSystemDefinition().setDeploymentEnvironment(newValue.toString());
	}

	public final NdTextContent getServerTypeContent()
	{
		NdTextContent result = fetchWeakReferencedNdTextContent(serverTypeRef);
		if (result == null)
		{
			String str = getSystemDefinition().getServerType();
			if (str != null)
			{
				result = new NdTextContent(str);
				serverTypeRef = createWeakReferenceToNdTextContent(result);
			}
		}
		return result;
	}

	public final void setServerTypeContent(NdTextContent newValue)
	{
		serverTypeRef = createWeakReferenceToNdTextContent(newValue);
		getSystemDefinition().setServerType(newValue.toString());
	}

	public final NdTextContent getVendorContent()
	{
		NdTextContent result = fetchWeakReferencedNdTextContent(vendorRef);
		if (result == null)
		{
			String str = getSystemDefinition().getVendor();
			if (str != null)
			{
				result = new NdTextContent(str);
				vendorRef = createWeakReferenceToNdTextContent(result);
			}
		}
		return result;
	}

	public final void setVendorContent(NdTextContent newValue)
	{
		vendorRef = createWeakReferenceToNdTextContent(newValue);
		getSystemDefinition().setVendor(newValue.toString());
	}

	public NdTextContent getVirtualDirectoryContent()
	{
		NdTextContent result = fetchWeakReferencedNdTextContent(virtualDirectoryRef);
		if (result == null)
		{
			String virtualDirectory = getSystemDefinition().getVirtualDirectory();
			// Built with the two-argument constructor and true, from a model value that may be
			// null.
			result = new NdTextContent(virtualDirectory, true);
			virtualDirectoryRef = createWeakReferenceToNdTextContent(result);
		}
		return result;
	}

	public void setVirtualDirectoryContent(NdTextContent newValue)
	{
		try {
			virtualDirectoryRef = createWeakReferenceToNdTextContent(newValue);
			// Empty text is stored as null in the model rather than as an empty string. Any
			// failure from the model setter is shown through the query manager instead of
			// propagating, and the cache has already been updated by then.
			getSystemDefinition().setVirtualDirectory(newValue.isEmpty() ? null : newValue.toString());
		}
		catch (Exception err) {
			getResourceManager().getBuilderContext().getQueryManager().showException(err);
		}
	}


	/**
	 * Display order of the fields, starting with the inherited name field. Static initialisers run
	 * in source order, so the descriptor constants above are already set when this array is built.
	 */
	private static final NdDevResourceField allFields[] = {
		FIELD_NAME,
		descriptionField,
		deploymentEnvironmentField,
		serverTypeField,
		vendorField,
		virtualDirectoryField
	};

	public NdDevResourceField[] getFields()
	{
		// Every caller receives the same shared static array.
		return allFields;
	}

	public String getEntityType()
	{
		// Fixed entity type key; the same string also serves as the localisation key and the image
		// base name below.
		return "SystemDefinition";
	}

	public String getLocalizedEntityType()
	{
		return NdStrings.getString("SystemDefinition");
	}

	protected String getImageBaseName()
	{
		return "SystemDefinition";
	}

}
