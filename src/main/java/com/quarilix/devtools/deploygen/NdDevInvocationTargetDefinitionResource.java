/*
 * Wraps an NdInvocationTargetDefinition as an editable builder resource, storing every edit
 * straight into that definition. The entry point resource is either set explicitly or built lazily
 * from the definition's entry point config. The project and full display names are cached and
 * cleared by every setter that changes the entry point or project location. The two static fields
 * expose the full name as a label and the project location as an editable location. The sync
 * methods map the resource name and comments onto the definition's name and description.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.iwb.NdDevRepositoryEntryResource;
import com.quarilix.devtools.rules.NdDevLabelResourceField;
import com.quarilix.devtools.rules.NdDevLocationResourceField;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.ui.ComboItemArray;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.java.NdCollection;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.server.deploy.rules.NdDeployRulesServiceEntryPointConfig;
import com.quarilix.server.deploy.rules.NdSrlInvocationFunctional;
import com.quarilix.server.deploygen.definitions.NdInvocationTargetDefinition;

public class NdDevInvocationTargetDefinitionResource extends NdDevDefaultConfigDefinitionResource {
	
	/**
	 * Null until set or until the getter builds it from the wrapped entry point config.
	 */
	private NdDevRuleServiceEntryPointResource entryPointResource;
	// cached display names, reset when the entry point or project location changes
	private String cachedFullName = null;
	/**
	 * Null means the name has not yet been resolved; the getters treat null as "compute again".
	 */
	private String cachedProjectName;
	
	public NdDevInvocationTargetDefinitionResource(NdDevResourceManager manager, NdInvocationTargetDefinition targetDefinition)
	{
		super(manager, targetDefinition);
	}
	
	public NdDevInvocationTargetDefinitionResource(NdDevResourceManager manager, String name)
	{
		// The definition is created through the deployer's environment manager under the given
		// name.
		this(manager, NdInvocationTargetDefinition.create(manager.getBuilderContext().getDeployer().getEnvironmentMgr(), name));
	}
	
	private NdInvocationTargetDefinition getInvocationTargetDefinition()
	{
		// Every accessor here goes through this cast, so the wrapped object must always be an
		// NdInvocationTargetDefinition.
		return (NdInvocationTargetDefinition)getWrappedObject();
	}
	
	/**
	 * Specifies the rule service entry point associated with this invocation
	 * target definition
	 * @param entryPointResource
	 */
	public void setEntryPointResource (NdDevRuleServiceEntryPointResource entryPointResource)
	{
		this.entryPointResource = entryPointResource;
		// getEntryPointConfig is called on the argument, so it must not be null; the resource and
		// the definition are kept in step.
		getInvocationTargetDefinition().setEntryPoint(entryPointResource.getEntryPointConfig());
		// Both caches are cleared because the full display name includes the entry point
		// signature.
		cachedFullName = null;
		cachedProjectName = null;
	}
	
	/**
	 * Returns the rule service entry point resource associated with this definition
	 */
	public NdDevRuleServiceEntryPointResource getEntryPointResource()
	{
		// created lazily from the wrapped entry point
		if ( entryPointResource == null )
		{
			// When the definition has no entry point the field stays null, and the lookup repeats
			// on the next call.
			NdDeployRulesServiceEntryPointConfig config = getInvocationTargetDefinition().getEntryPoint();
			if ( config != null )
			{
				entryPointResource = new NdDevRuleServiceEntryPointResource(getResourceManager(), config);
			}
		}
		return entryPointResource;
	}

	public NdRepositoryConnection getRepositoryConnection2()
	{
		return getInvocationTargetDefinition().getRepositoryConnection();
	}

	public void setRepositoryConnection2(NdRepositoryConnection connection)
	{
		getInvocationTargetDefinition().setRepositoryConnection(connection);
	}
	
	public boolean isUseCurrentConnection()
	{
		// defaults to true
		Boolean b = getInvocationTargetDefinition().getUseCurrentConnection();

		// An unset value (null) counts as true, so a fresh definition uses the current connection.
		return (b == null) || (b.booleanValue());
	}
	
	public void setUseCurrentConnection2(boolean value)
	{
		// An explicit Boolean is stored, so after any call the value no longer falls back to the
		// default.
		Boolean b = (value ? Boolean.TRUE : Boolean.FALSE);
		getInvocationTargetDefinition().setUseCurrentConnection(b);
	}

	public NdLocation getProjectLocation2()
	{
		return getInvocationTargetDefinition().getProjectLocation();
	}
	
	/**
	 * Connects the generic location field to this resource's project location, casting each
	 * instance to this class.
	 */
	protected static class ProjectLocationField extends NdDevLocationResourceField
	{
		@Override
		public NdLocation getLocation(NdDevResource instance) 
		{
	        NdDevInvocationTargetDefinitionResource itdInstance = (NdDevInvocationTargetDefinitionResource)instance;
		   	return itdInstance.getProjectLocation2();
		}
		
		@Override
		public void setLocation(NdDevResource instance, NdLocation location) 
		{
		    NdDevInvocationTargetDefinitionResource itdInstance = (NdDevInvocationTargetDefinitionResource)instance;
		   	itdInstance.setProjectLocation2(location);
		}

		@Override
		public ComboItemArray getComboItemArray(NdDevResource instance) {
			//no combo list here
			return null;
		}
	}
	
	public void setProjectLocationFromText(NdTextContent content)
	{
		// The text is parsed into a location, which replaces the definition's project location;
		// the caches are then cleared as in the other setters.
		NdLocation location = NdLocationFactory.createLocation(content.toString(), true);
		getInvocationTargetDefinition().setProjectLocation(location);
		cachedFullName = null;
		cachedProjectName = null;
	}

	public void setProjectLocation2(NdLocation projectLocation)
	{
		getInvocationTargetDefinition().setProjectLocation(projectLocation);
		cachedFullName = null;
		cachedProjectName = null;
	}
	
	@Override
	protected void syncNameContent()
	{
		// The resource name is read from the definition's name, and syncWrappedObjectName writes
		// it back.
		setName(getInvocationTargetDefinition().getName()); 
	}

	@Override
	protected void syncWrappedObjectName(NdTextContent nameContent)
	{
		getInvocationTargetDefinition().setName(nameContent.toString());
	}
	
	@Override
	protected void syncCommentsContent()
	{
		// Resource comments map onto the definition's description field.
		setComments(getInvocationTargetDefinition().getDescription());
	}
		
	@Override
	protected void syncWrappedObjectComment(NdTextContent comment)
	{
		getInvocationTargetDefinition().setDescription(comment.toString());
	}
	
	@Override
	public String getEntityType()
	{
		// The same string serves as the localized string key and as the image base name.
		return "TargetInvocationDefinition";					
	}
	
	@Override
	public String getLocalizedEntityType()
	{
		return NdStrings.getString("TargetInvocationDefinition");		
	}
	
	@Override
	public boolean canContainResourceClass(Class c)
	{
		// Class identity is compared, so subclasses of the entry point resource are not accepted.
		return (NdDevRuleServiceEntryPointResource.class == c);
	}
	
	public String getEntryPointSignature()
	{
		NdDeployRulesServiceEntryPointConfig config = getInvocationTargetDefinition().getEntryPoint();
		if ( config == null)
		{
			// Without an entry point the signature is empty, and so is the full name's suffix. It
			// is also empty when the config has no SRL functional.
			return "";
		}
		//build the signature from the rule service given
		StringBuffer displayName = new StringBuffer();
		
		//get the functional information
		NdSrlInvocationFunctional srlFunctional = config.getSrlInvocationFunctional();
		if (srlFunctional != null)
		{
			// For example, name "check" with argument types {"int", "String"} gives "check(int,
			// String)"; a null type array gives "check()".
			displayName.append(srlFunctional.getSrlName());
			String[] argumentTypes = srlFunctional.getSrlArgumentType();
			displayName.append('(');
			if (argumentTypes != null)
			{
				for (int i = 0; i < argumentTypes.length; i++)
				{
					if (i > 0)
					{
						displayName.append(", ");
					}
	
					displayName.append(toDisplayArgumentType(argumentTypes[i]));
				}
			}
			displayName.append(')');
		}

		return displayName.toString();

	}
	
	private String toDisplayArgumentType(String name)
	{
		if (name != null)
		{
			// Collection type names are swapped for their display form; other names, and null,
			// pass through unchanged.
			if (NdCollection.isCollectionName(name))
			{
				name = NdCollection.getCollectionDisplayName(name);
			}
		}
		return name;
	}

	protected static class FullNameLabelField extends NdDevLabelResourceField {
		@Override
		public NdTextContent getFieldValue(NdDevResource instance) {
			NdDevInvocationTargetDefinitionResource resource = (NdDevInvocationTargetDefinitionResource)instance;
			return new NdTextContent(resource.getFullDisplayName());
		}
	}

	public String getFullDisplayName() 
	{
		// The cache is filled only when a project name exists, so an empty result is recomputed on
		// every call.
		if ( cachedFullName == null )
		{
			String projName = getProjectDisplayName();
			if ( projName.length() > 0 )
			{
				StringBuffer buffer = new StringBuffer();
				buffer.append( projName );
				// For example, project "Loans" with signature "check(int)" gives
				// "Loans.check(int)"; with no signature it is just "Loans".
				String signature = getEntryPointSignature();
				if ( signature.length() > 0 )
				{
					buffer.append('.');
					buffer.append( signature );
				}
				cachedFullName = buffer.toString();
			}
		}
		return (cachedFullName == null ? "" : cachedFullName );
	}

	public String getProjectDisplayName() 
	{
		if ( cachedProjectName == null )
		{
			NdLocation location = getProjectLocation2();
			if ( location != null )
			{
				// The project's display name comes from the repository entry found for the
				// location; if none is found the cache stays null and the lookup repeats.
				NdDevRepositoryEntryResource proj = getResourceManager().
					getRepositoryManager().findEntryResource(location);
				if ( proj != null )
				{
					cachedProjectName = proj.getDisplayName(); 
				}
			}
		}
		return ( cachedProjectName == null ? "" : cachedProjectName );
	}

	@Override
	protected String getImageBaseName() 
	{
		return "TargetInvocationDefinition";
	}

	public static final NdDevLabelResourceField FULL_NAME_LABEL_FIELD = new FullNameLabelField();
	public static final ProjectLocationField PROJECT_LOCATION_FIELD = new ProjectLocationField();
	
	/**
	 * Static initialisers run in textual order, so this array must stay below the two constants it
	 * lists.
	 */
	private static final NdDevResourceField[] fields = {
		FULL_NAME_LABEL_FIELD,
		PROJECT_LOCATION_FIELD
	};
	
	@Override
	public NdDevResourceField[] getFields() {
		return fields;
	}
	
}
