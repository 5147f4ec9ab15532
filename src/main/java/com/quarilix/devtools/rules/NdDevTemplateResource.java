/*
 * Wraps a repository template as a node in an IDE resource tree and keeps the two in step.
 * loadResources builds child resources for the template's parameters and its sub-templates and
 * providers. The syncWrapped* and sync*Content methods carry tree edits such as insert, remove,
 * rename and comment changes back into the wrapped template, and load the tree's name and comments
 * from it. Most accessors forward straight to the template, while description and notes go through
 * the resource manager's entity support and are cached behind weak references.
 * getDesignProviderArgs turns template-argument parameters into design provider argument
 * descriptors, and static field objects expose template properties to editors as text fields.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdAbstractParameter;
import com.quarilix.template.engine.NdConstrainedListProvider;
import com.quarilix.template.engine.NdContentSection;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateManager;
import com.quarilix.template.engine.NdTemplateRuntimeException;
import com.quarilix.template.engine.NdText;
import com.quarilix.template.introspector.NdDisplayIntrospectorFactory;
import com.quarilix.template.engine.ReferenceRebinder;
import com.quarilix.template.engine.ProviderValues;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdDesignProviderSelectableArg;
import com.quarilix.template.engine.provider.NdDesignProviderStructuredTemplateArg;
import com.quarilix.template.engine.provider.NdDesignProviderTypedArg;
import com.quarilix.template.engine.provider.NdDesignProviderValuedTemplateArg;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdDevRepositoryLocator;

import java.util.Vector;

/**
 * The IDE resource representing an NdTemplate as part
 * of a resource tree.
 */
abstract public class NdDevTemplateResource extends NdDevDistinguishedInnovatorResource implements Marker
{
	/**
	 * getDesignProviderArgs matches providers by comparing these class names as strings with
	 * getProviderName(), so a provider whose class name differs falls through to the generic
	 * branch.
	 */
	private static final String TEMPLATE_REFERENCE_PROVIDER_NAME = "com.quarilix.template.repository.provider.NdPromTemplateReferenceProvider";
	private static final String PROVIDER_REFERENCE_PROVIDER_NAME = "com.quarilix.template.repository.provider.NdPromProviderReferenceProvider";
	
	/**
	 * Weak caches for the description and notes text; when the referent is gone or was never set,
	 * the getters reload from the entity support and cache again.
	 */
	private WeakTextReference descriptionReference;
	private WeakTextReference notesReference;
	/**
	 * The user editable classes.
	 */
	private Class[] userEditableClasses = {
		NdDevInnovatorParameterResource.class,
	};
	
	/**
	 * The user editable classes for container templates.
	 */
	private Class[] containerUserEditableClasses = {
		NdDevInnovatorParameterResource.class,
	};
	/**
	 * The template becomes the wrapped object, and getTemplate casts it back on every call.
	 */
	protected NdDevTemplateResource(NdDevResourceManager resourceManager, NdPromTemplate template)
	{
		super(resourceManager, template);
	}
	public final NdPromTemplate getTemplate()
	{
		return (NdPromTemplate)getWrappedObject();
	}
	/**
	 * Copying is delegated to the template's own clone.
	 */
	protected Object cloneWrappedObject()
	{
		return getTemplate().clone();
	}

	public NdLocation getInternalLocation()
	{
		NdPromTemplate promTemplate = getTemplate();
		// Unlike most accessors here, this one is null-guarded and returns null when no template
		// is wrapped.
		return promTemplate != null ? promTemplate.getInternalLocation() : null;
	}
	public NdRepositoryItemReference getReference()
	{
		return getTemplate().getReference();
	}
	/** Another name for getReference. */
	public NdRepositoryItemReference getTemplateReference()
	{
		return getReference();
	}
	/** Other names for getReference: the reference is the template's key and UID. */
	public NdRepositoryItemReference getTemplateKey()
	{
		return getReference();
	}
	public NdRepositoryItemReference getUid()
	{
		return getReference();
	}
	/**
	 * Children are added in a fixed order: included parameters in template order, then
	 * sub-templates and providers in template order, then whatever super.loadResources adds. Each
	 * child copies this resource's read-only flag once, at load time.
	 */
	protected void loadResources()
	{
		NdPromTemplate promTemplate = getTemplate();
		NdDevResourceManager manager = getResourceManager();
		boolean readOnly = isReadOnly();
		NdAbstractParameter[] parameters = promTemplate.getParameters();
		for ( int i = 0; i < parameters.length; i++ )
		{
			// isParameterIncluded and isSubTemplateExcluded are subclass hooks; by default every
			// parameter and every sub-template is loaded.
			if (isParameterIncluded(parameters[i]))
			{
				NdDevInnovatorParameterResource parameterResource = createParameterResource(parameters[i]);
				parameterResource.setReadOnly(readOnly);
				addResource(parameterResource);
			}
		}
		NdTemplate[] templates = promTemplate.getTemplates();
		com.quarilix.devtools.iwb.NdDevResourceFactory factory = manager.getResourceFactory();
		for ( int i = 0; i < templates.length; i++ )
		{
			NdTemplate template = templates[i];
			if (!isSubTemplateExcluded(template))
			{
				NdDevResource subResource = null;
				// The child's resource type is chosen from the sub-template's runtime type.
				// Templates are built through the factory, and providers are wrapped directly.
				if ( templates[i] instanceof NdPromTemplate )
				{
					try
					{
						subResource = factory.createResourceFromTemplate((NdPromTemplate)template);
					}
					catch ( NdTemplateException ex )
					{
						// The error is shown to the user and this sub-template is skipped, so the
						// remaining children still load.
						getResourceManager().showException(ex);
						// continue skips setReadOnly and addResource, so a template that fails to
						// build leaves no child in the tree.
						continue;
					}
					catch ( NdRomException ex )
					{
						// Repository errors are not shown to the user; they are rethrown
						// unchecked, and this ends the rest of the load.
						throw new NdRomRuntimeException(ex);
					}
				}
				else if ( templates[i] instanceof NdPromProvider )
				{
					subResource = new NdDevProviderResource(manager, (NdPromProvider)template);
				}
				// Null here covers a sub-template that is neither a template nor a provider.
				if ( subResource == null )
					throw NdBaseObject.internalError("Unexpected subTemplate type");
				subResource.setReadOnly(readOnly);
				addResource(subResource);
			}
		}
		// The base class adds its resources only after the template's own children are in place.
		super.loadResources();
	}
	protected NdDevInnovatorParameterResource createParameterResource(NdAbstractParameter parameter)
	{
		return new NdDevInnovatorParameterResource(getResourceManager(), parameter);
	}
	protected boolean isParameterIncluded(NdAbstractParameter parameter)
	{
		return true;
	}
	protected boolean isSubTemplateExcluded(NdTemplate template)
	{
		return false;
	}
	/**
	 * This is the resource filter used in getTypedResourcesForInsertion
	 * to restricted the type of resources which can be inserted into
	 * another resource.
	 */
	private static NdDevResourceFilter templateOrProviderFilter = new NdDevResourceFilter()
	{
		public boolean isResourceAllowed(NdDevResource resource)
		{
			// Templates and providers, subclasses included, may serve as insertion neighbours for
			// another template or provider.
			if ( resource instanceof NdDevTemplateResource || resource instanceof NdDevProviderResource )
				return true;
			return false;
		}
	};
	/**
	 * This is another resource filter used by getTypedResourcesForInsertion
	 */
	private static NdDevResourceFilter otherResourceFilter = new NdDevResourceFilter()
	{
		/**
		 * Allow all but 
		 * parameters, 
		 * templates or 
		 * providers.
		 */
		public boolean isResourceAllowed(NdDevResource resource)
		{
			// Everything that is not a parameter, template or provider passes this filter.
			if (resource instanceof NdDevInnovatorParameterResource ||
				resource instanceof NdDevTemplateResource ||
				resource instanceof NdDevProviderResource)
				return false;
			return true;
		}
	};
	/** 
	 * Choose the list of resources which can be inserted
	 * into another resource.	
	 */
	protected NdDevResource[] getTypedResourcesForInsertion(NdDevResource resourceToInsert)
	{
		// The candidates depend on what is being inserted. A template or provider is offered only
		// existing template and provider children. A parameter uses the base rule. Anything else
		// is offered only the children that are not parameters, templates or providers.
		if ( resourceToInsert instanceof NdDevTemplateResource || resourceToInsert instanceof NdDevProviderResource )
			return NdDevResourceManager.filterResources(templateOrProviderFilter, getResources());
		else if ( resourceToInsert instanceof NdDevInnovatorParameterResource )
			return super.getTypedResourcesForInsertion(resourceToInsert);
		else
			return NdDevResourceManager.filterResources(otherResourceFilter, getResources());
	}
	protected void syncWrappedEntityInsertAt(Object wrappedResource, int index)
	{
		// The tree index is passed unchanged to the template's parameter or template insert. Other
		// wrapped objects go to the base class.
		if ( wrappedResource instanceof NdAbstractParameter )
		{
			NdAbstractParameter parameterToInsert = (NdAbstractParameter)wrappedResource;
			getTemplate().insertParameterAt(parameterToInsert, index);
		}
		else if ( wrappedResource instanceof NdTemplate )
		{
			NdTemplate templateToInsert = (NdTemplate)wrappedResource;
			// The locator is read before insertTemplateAt and given to the rebinder afterwards. A
			// template without a reference is inserted and not rebound.
			NdDevRepositoryLocator guid = templateToInsert.hasReference() ?
				templateToInsert.getRepositoryItemGUID() :
				null;
			getTemplate().insertTemplateAt(templateToInsert, index);
			if ( guid != null )
			{
				try
				{
					ReferenceRebinder rebinder = new ReferenceRebinder(templateToInsert.getManager(), false);
					rebinder.rebind(templateToInsert, guid);
				}
				catch (NdTemplateException ex)
				{
					// The checked exception is wrapped so it can leave this method. At that point
					// the template has already been inserted.
					throw new NdTemplateRuntimeException(ex);
				}
			}
		}
		else
			super.syncWrappedEntityInsertAt(wrappedResource, index);
	}
	protected void syncWrappedEntityRemove(Object wrappedResource)
	{
		// Removal mirrors insertion: parameters and templates are removed from the wrapped
		// template, and anything else goes to the base class.
		if ( wrappedResource instanceof NdAbstractParameter )
		{
			NdAbstractParameter parameterToRemove = (NdAbstractParameter)wrappedResource;
			getTemplate().removeParameter(parameterToRemove);
		}
		else if ( wrappedResource instanceof NdTemplate )
		{
			NdTemplate templateToRemove = (NdTemplate)wrappedResource;
			getTemplate().removeTemplate(templateToRemove);
		}
		else super.syncWrappedEntityRemove(wrappedResource);
	}
	protected void syncNameContent()
	{
		// Reads the IDE name from the template into the resource. syncWrappedObjectName writes it
		// back the other way.
		setName(getTemplate().getIdeName());
	}
	protected void syncWrappedObjectName(NdTextContent name)
	{
		getTemplate().setIdeName(name.toString());
	}
	protected void syncCommentsContent()
	{
		setComments(getTemplate().getComment());
	}
	/**
	 * The argument holds the comment text, which is stored as a plain string.
	 */
	protected void syncWrappedObjectComment(NdTextContent name)
	{
		getTemplate().setComment(name.toString());
	}
	public void setDisplayNameContent(NdTextContent name)
	{
		getTemplate().setDisplayName(name.toString());
	}
	public NdTextContent getDisplayNameContent()
	{
		return new NdTextContent(getTemplate().getDisplayName());
	}
	/**
	 * These forward the template's name-localized flag. DisplayNameField uses it to choose label
	 * versus display name and to lock editing.
	 */
	public boolean isNameLocalized2()
	{
		return getTemplate().isNameLocalized();
	}
	public void setNameLocalized2(boolean isNameLocalized)
	{
		getTemplate().setNameLocalized(isNameLocalized);
	}
	public NdTextContent getDisplayLabelContent()
	{
		return new NdTextContent(getTemplate().getDisplayLabel());
	}
	public boolean isCommentLocalized2()
	{
		return getTemplate().isCommentLocalized();
	}
	public void setCommentLocalized2(boolean isCommentLocalized)
	{
		getTemplate().setCommentLocalized(isCommentLocalized);
	}
	public NdTextContent getCommentsContent()
	{
		// When comments are localized, the template's localized comment is shown instead of the
		// base content. The null check lets this run with no wrapped template.
		NdPromTemplate promTemplate = getTemplate();
		NdTextContent ret;
		if ( promTemplate != null && promTemplate.isCommentLocalized() )
			ret = new NdTextContent(promTemplate.getLocalizedComment());
		else
			ret = super.getCommentsContent();
		return ret;
	}
	public String getCommentText()
	{
		// Returns the raw comment whatever the localization flag, unlike getCommentsContent.
		return getTemplate().getComment();
	}
	public void setComment2(String comment)
	{
		getTemplate().setComment(comment);
	}
	public String getResourceBundleName()
	{
		return getTemplate().getResourceBundleName();
	}
	public void setResourceBundleName(String resourceBundleName)
	{
		getTemplate().setResourceBundleName(resourceBundleName);
	}
	public NdDevInnovatorParameterResource[] getParameterResources()
	{
		// getResources with a class returns a generic array, so its elements are copied into a
		// typed array of the same length.
		NdDevResource[] pRes = getResources(NdDevInnovatorParameterResource.class);
		NdDevInnovatorParameterResource[] ret = new NdDevInnovatorParameterResource[pRes.length];
		System.arraycopy(pRes, 0, ret, 0, pRes.length);
		return ret;
	}
	/**
	 * The lookup is an exact, case-sensitive match on the parameter reference's string form. The
	 * first match in child order wins, and null means no match. For example, "count" matches only
	 * a parameter whose reference prints as "count".
	 */
	public NdDevInnovatorParameterResource findParameterResource(String parameterName)
	{
		NdDevInnovatorParameterResource[] params = getParameterResources();
		for ( int i=0;  i<params.length; i++ )
			if ( params[i].getParameter().getReference().toString().equals(parameterName) )
				return params[i];
		return null;
	}
	public void setDescriptionContent(NdTextContent textContent)
	{
		// The given content is cached before it is written, so a later getDescriptionContent
		// returns this object while the weak reference still holds it.
		this.descriptionReference = createWeakReferenceToNdTextContent(textContent);
		getResourceManager().getPromEntitySupport().setDescription(getTemplate(), textContent);
	}
	public NdTextContent getDescriptionContent()		
	{
		// A cache miss loads from the entity support and caches the result. A second call then
		// returns the same object until it is collected.
		NdTextContent ret = fetchWeakReferencedNdTextContent(descriptionReference);
		if ( ret == null )
		{
			ret = getResourceManager().getPromEntitySupport().getDescription(getTemplate());
			descriptionReference = createWeakReferenceToNdTextContent(ret);
		}
		return ret;
	}

	public void setNotesContent(NdTextContent notes)
	{
		// Notes follow the same cache-then-write pattern as the description.
		notesReference = createWeakReferenceToNdTextContent(notes);
		getResourceManager().getPromEntitySupport().setNotes(getTemplate(), notes);
	}
	public NdTextContent getNotesContent()
	{
		NdTextContent ret = fetchWeakReferencedNdTextContent(notesReference);
		if ( ret == null )
		{
			ret = getResourceManager().getPromEntitySupport().getNotes(getTemplate());
			notesReference = createWeakReferenceToNdTextContent(ret);
		}
		return ret;
	}
	
	/**
	 * Get the resource classes the user can instantiate to fill in a container resource.  
	 */
	public Class[] getUserEditableResourceClasses()
	{
		// Both arrays hold only NdDevInnovatorParameterResource, so either branch gives that one
		// class.
		return this.isStorageContainer() ? 
			containerUserEditableClasses :
			userEditableClasses;
	}
	/**
	 * The template overrides this so that the container type
	 * can allow templates to be added.
	 */
	public boolean canContainResourceClass(Class containedClass)
	{
		boolean ret;
		// isAssignableFrom admits subclasses. Storage containers accept parameters, templates and
		// providers, and other templates accept parameters only.
		if (isStorageContainer())
		{
			ret = NdDevInnovatorParameterResource.class.isAssignableFrom(containedClass) ||
				  NdDevTemplateResource.class.isAssignableFrom(containedClass) ||
			      NdDevProviderResource.class.isAssignableFrom(containedClass);
		}
		else
			ret = NdDevInnovatorParameterResource.class.isAssignableFrom(containedClass);		
		return ret;
	}
	public Class[] getExtraResourceClasses()
	{
		// Returns null, not an empty array.
		return null;
	}
	/**
	 * Builds the design provider arguments for the parameters of
	 * this template that are template arguments.
	 */
	public NdDesignProviderArg[] getDesignProviderArgs()
	{
		// Arguments collect in parameter child order, and each parameter yields at most one
		// argument.
		Vector consumerArgs = new Vector();
		NdDevResource[] parameterResources = this.getResources(NdDevInnovatorParameterResource.class);
		for ( int i=0; i<parameterResources.length; i++ )
		{
			NdDevInnovatorParameterResource parameterResource = (NdDevInnovatorParameterResource)parameterResources[i];
			// Null entries are skipped and produce no argument.
			if ( parameterResource == null )
				continue;
			// break parameterFilter leaves the labelled block, so parameters that are not template
			// arguments add nothing.
			parameterFilter:
			{
				if ( !parameterResource.isTemplateArgument2() )
					break parameterFilter;
				NdDevResource providerResource = parameterResource.getReferencedResource();
				String providerTemplateProviderName = null;
				// The assignment inside the condition stores the provider's name. The generic
				// branch below reuses it for the builtin-type lookup. It stays null when the
				// referenced resource is not a provider resource.
				if ( providerResource instanceof NdDevProviderResource &&
					 (providerTemplateProviderName = ( (NdDevProviderResource)providerResource).getProviderName()) != null &&
					 providerTemplateProviderName.equals(TEMPLATE_REFERENCE_PROVIDER_NAME) )
				{
					String parameterName = parameterResource.getParameter().getReference().toString();
					NdDesignProviderStructuredTemplateArg arg = new NdDesignProviderStructuredTemplateArg(parameterName);
					arg.setDisplayName(parameterResource.getNameContent().toString());
					arg.setDescription(parameterResource.getComments());
					// Restricts which template families can be chosen for a template-reference
					// parameter.
					arg.setAllowedTemplateFamilies(
						new String[] 
						{
							"Code Template",
							"Information template",
							"Management Property Template",
							"Management Property Category Template",
							"Enumeration Items Template",
							"Name Template",
							"Properties Template",
							"Project Items Template",
							"Ruleset Items Template",
							"XML Template",
							"Filter Template"
						}
					);
					arg.setGlobalTemplateAllowed(true);
					arg.setLocalTemplateAllowed(true);
				    arg.setGroup(NdStrings.get("Template"));
					arg.setMultiple(false);
					arg.setMandatory(true);
					arg.setTemplateImported(false);
					// These filter names are passed as given to the argument.
					arg.setExclusionFilters(new String[] {"parent-filter", "duplicate-template-filter"});
					consumerArgs.addElement(arg);
				}
				else if ( providerResource instanceof NdDevProviderResource &&
					 	  (providerTemplateProviderName = ( (NdDevProviderResource)providerResource).getProviderName()) != null &&
					 	  providerTemplateProviderName.equals(PROVIDER_REFERENCE_PROVIDER_NAME) )
				{
					String parameterName = parameterResource.getParameter().getReference().toString();
					// A provider-reference parameter gets a valued-template argument. It uses the
					// same single, mandatory, non-imported settings as the template case, and also
					// allows item-type providers and both list-valued and non-list-valued
					// templates.
					NdDesignProviderValuedTemplateArg arg = new NdDesignProviderValuedTemplateArg(parameterName);
					arg.setDisplayName(parameterResource.getNameContent().toString());
					arg.setDescription(parameterResource.getComments());
					arg.setGlobalTemplateAllowed(true);
					arg.setLocalTemplateAllowed(true);
				    arg.setGroup(NdStrings.get("Template"));
					arg.setMultiple(false);
					arg.setMandatory(true);
					arg.setTemplateImported(false);
					arg.setExclusionFilters(new String[] {"parent-filter", "duplicate-template-filter"});
					arg.setItemTypeProvidersAllowed(true);
					arg.setListValuedTemplateAllowed(true);
					arg.setNonListValuedTemplateAllowed(true);
					consumerArgs.addElement(arg);
				}
				else 
				{
					// builtinType stays -1 when the parameter does not reference a provider
					// resource. The check below then adds no argument for it.
					int builtinType = -1;
					boolean hasConstList  = false;
					NdDesignProviderArg providerArg = null;
					if ( providerResource instanceof NdDevProviderResource )
					{
						final NdDevProviderResource providerRes = (NdDevProviderResource)providerResource;
						if ( providerRes.isConstrainedList() )
						{
							builtinType = 5;
							final NdConstrainedListProvider aProvider = (NdConstrainedListProvider)providerRes.getProviderInstance();
							String[] values = null;
							// The project's shared provider context is used, so the pushes below
							// must be matched by pops.
							final NdProviderContext context =getProject().getProjectContext().getTemplateManager().getProviderContext();
							try
							{
								context.pushValuedTemplate(providerRes.getValuedTemplate());
								context.pushCurrentElement(null);
								// The constrained-list provider is run against the context to get
								// its choices. The finally block pops both entries even when this
								// throws.
								values = ProviderValues.getValues(aProvider, context);
							}
							catch ( Exception ex )
							{
								// Any failure leaves values null, so no selectable argument is
								// built.
								;
							}
							finally
							{
								context.popValuedTemplate();
								context.popCurrentElement();
							}
							// Trace: if the provider yields choices, a selectable argument holds
							// them. If it yields none or fails, hasConstList stays false, and
							// since builtinType is already non-negative, a typed argument with
							// that type is built instead.
							if ( values != null && values.length > 0 )
							{
								NdDesignProviderSelectableArg selectableArg = new NdDesignProviderSelectableArg(parameterResource.getParameter().getReference().toString());
								providerArg = selectableArg;
								selectableArg.setChoices(values);
								hasConstList  = true;
							}
 						}
						else 
						{
							// For other providers the type is looked up by provider name. A
							// negative result means no argument is added.
							builtinType = BuiltinProviderResources.getProviderBuiltinType(providerTemplateProviderName);
						}
					}
					if ( builtinType >= 0 )
					{
						if ( !hasConstList )
						{
							NdDesignProviderTypedArg typedArg = new NdDesignProviderTypedArg(parameterResource.getParameter().getReference().toString());
							typedArg.setType(builtinType);
							providerArg = typedArg;
						}
						if ( providerArg != null )
						{
							providerArg.setDisplayName(parameterResource.getNameContent().toString());
							providerArg.setDescription(parameterResource.getComments());
							providerArg.setMandatory(true);
							// The multiple flag follows the parameter's list flag, and the
							// new-command label is chosen to match.
							providerArg.setMultiple(parameterResource.isList2());
							if ( providerArg.isMultiple() )
								providerArg.setNewCmdName(NdStrings.get("NewMultipleArgument"));
							else
								providerArg.setNewCmdName(NdStrings.get("NewSingleArgument"));
							consumerArgs.addElement(providerArg);
						}
					}
				}
			}
		}
		// The Vector's contents are copied into a typed array, which is empty when no parameter
		// qualifies.
		NdDesignProviderArg[] ret = new NdDesignProviderArg[consumerArgs.size()];
		consumerArgs.copyInto(ret);
		return ret;
	}	
	/**
	 * Gets the name of the editor class for this template.
	 */
	public String getEditorClassName()
	{
		// The name comes from this base class, so each subclass gets the same editor name unless
		// it overrides this method.
		return NdDevTemplateResource.class.getName()+ "Editor";
	}
	//
	// Image overlays
	protected String getOverlayImageBaseName()
	{
		return "TemplateOverlay";
	}
	protected int getOverlayOrientation()
	{
		return 3;
	}
	public int getNameFlags()
	{
		return 7;
	}
	public String getCustomIllegalNameCharacters()
	{
		// Names are checked against the template manager's illegal internal-name characters.
		return NdTemplateManager.getIllegalInternalNameCharacters();
	}
	public boolean isTransferable()
	{
		return true;
	}
	public boolean isEntryManagementPropertiesCapable()
	{
		// Entry management properties apply only to storage containers, while template management
		// properties apply to every template resource.
		return this.isStorageContainer();
	}
	public boolean isTemplateManagementPropertiesCapable()
	{
		return true;
	}
	public NdInstantiation getTemplateManagementProperties()
	{
		NdInstantiation ret = null;
		// The result is null when the wrapped object is not a template. It is also null when the
		// repository read fails, after the error is shown.
		if ( isTemplateManagementPropertiesCapable() && getWrappedObject() instanceof NdPromTemplate )
		{
			try
			{
				NdPromTemplate promTemplate = (NdPromTemplate)getWrappedObject();
				ret = promTemplate.getTemplateManagementProperties();
			}
			catch ( NdRomException ex )
			{
				getResourceManager().showException(ex);
			}
		}
		return ret;
	}
	/**
	 * Maps the template's display name to an editor field, taking account of localization.
	 */
	public static class DisplayNameField extends NdDevTextResourceField
	{
		protected DisplayNameField() { super(); }
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			NdDevTemplateResource template = (NdDevTemplateResource)resource;
			NdTextContent ret = null;
			// When the name is localized, the display label is shown. If fetching it throws or
			// returns null, the plain display name is used instead.
			if ( template.isNameLocalized2() )
			{
				try
				{
					ret = template.getDisplayLabelContent();
				}
				catch ( Exception ex )
				{
				}
			}
			if ( ret == null )
			{
				ret = template.getDisplayNameContent();
			}
			return ret;
		}
		public void setFieldValue(NdDevResource resource, NdTextContent content)
		{
			// hasValue here means the name is localized. A localized name therefore ignores writes
			// through this path.
			if ( !hasValue(resource) )
			((NdDevTemplateResource)resource).setDisplayNameContent(content);
		}
		public boolean isTagAllowed(NdDevResource resource, int flag)
		{
			return false;
		}
		@Override
		public boolean isCompileOnly(NdDevResource resource)
	    {
	    	return true;
	    }
		@Override
		public boolean hasValue(NdDevResource resource)
		{
			return ((NdDevTemplateResource)resource).isNameLocalized2();
		}
		/**
		 * The flag set here is the one hasValue reads, so turning it on locks the field.
		 */
		@Override
		public void setFlag2(NdDevResource resource, boolean flag)
		{
			((NdDevTemplateResource)resource).setNameLocalized2(flag);
		}
		@Override
		public String readValue(NdDevResource resource)
		{
			// readValue and writeValue use the plain display name directly, without the
			// localization check or lock that getFieldValue and setFieldValue apply.
			NdTextContent content = ((NdDevTemplateResource)resource).getDisplayNameContent();
			return content != null ? content.toString() : null;
		}
		@Override
		public void writeValue(NdDevResource resource, String value)
		{
			NdTextContent content = new NdTextContent(value);
			((NdDevTemplateResource)resource).setDisplayNameContent(content);
		}
		/**
		 * The display name field is locked when
		 * the name is localized.
		 */
		@Override
		protected boolean isLocked(NdDevResource resource)
		{
			boolean ret;
			// Locked when localized; otherwise the base class decides.
			if ( hasValue(resource) )
				ret = true;
			else
				ret = super.isLocked(resource);
			return ret;
		}
		
	}

	/**
	 * Edits comments under the name "comment", with the same localization lock pattern as the
	 * display name field.
	 */
	protected static class CommentField extends NdDevTextResourceField
    {
    	protected CommentField()
    	{
    		super("comment");
    	}
    	public NdTextContent getFieldValue(NdDevResource resource)
    	{
    		return resource.getCommentsContent();
    	}
    	public void setFieldValue(NdDevResource resource, NdTextContent content)
    	{
    		// Writes are ignored while the comment is localized.
    		if ( !hasValue(resource) )
    			resource.setComments(content);
    	}
    	@Override
    	public boolean isCompileOnly(NdDevResource resource)
    	{
    		return true;
    	}    	
    	@Override
    	public boolean hasValue(NdDevResource resource)
		{
			return ((NdDevTemplateResource)resource).isCommentLocalized2();
		}
		@Override
		public void setFlag2(NdDevResource resource, boolean flag)
		{
			((NdDevTemplateResource)resource).setCommentLocalized2(flag);
		}
		@Override
		public String readValue(NdDevResource resource)
		{
			// readValue and writeValue work on the raw comment string, not the localized content.
			return ((NdDevTemplateResource)resource).getCommentText();
		}
		@Override
		public void writeValue(NdDevResource resource, String value)
		{
			((NdDevTemplateResource)resource).setComment2(value);
		}		
		/**
		 * You can't edit the comment of a localized resource.
		 */
		@Override
		protected boolean isLocked(NdDevResource resource)
		{
			boolean ret;
			if (hasValue(resource))
				ret = true;
			else 
				ret = super.isLocked(resource);			
			return ret;
		}
    	
    }	
	
	protected static class NotesField extends NdDevTextResourceField
	{
		/**
		 * Notes accept any resource. A non-template reads as empty text, and writes to it are
		 * ignored.
		 */
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			NdTextContent ret;
			if ( resource instanceof NdDevTemplateResource )
			   ret = ((NdDevTemplateResource)resource).getNotesContent();
			else 
			   ret = new NdTextContent("");
			return ret;
		}
		public void setFieldValue(NdDevResource resource, NdTextContent content)
		{
			if ( resource instanceof NdDevTemplateResource )
			   ((NdDevTemplateResource)resource).setNotesContent(content);
		}
	}	
	protected static class DescriptionField extends NdDevTextResourceField
	{
		/**
		 * Description follows the same rule: non-template resources read as empty and ignore
		 * writes.
		 */
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			NdTextContent ret;
			if ( resource instanceof NdDevTemplateResource )
			   ret = ((NdDevTemplateResource)resource).getDescriptionContent();
			else 
			   ret = new NdTextContent("");
			return ret;
		}
		public void setFieldValue(NdDevResource resource, NdTextContent content)
		{
			if ( resource instanceof NdDevTemplateResource )
			   ((NdDevTemplateResource)resource).setDescriptionContent(content);
		}
	}
	public static final NdDevTextResourceField DISPLAY_NAME_FIELD = 
		new DisplayNameField();	
    public static final NdDevTextResourceField COMMENT_FIELD = 
    	new CommentField();
    /** The comment field under the name the template editors' comments area asks for. */
    public static final NdDevTextResourceField COMMENTS_FIELD = COMMENT_FIELD;
	public static final NdDevTextResourceField NOTES_FIELD = 
		new NotesField();	
	public static final NdDevTextResourceField DESCRIPTION_FIELD = 
		new DescriptionField();	
	/**
	 * A content section of the template, edited as its text. Writing replaces the section with
	 * one holding that text.
	 */
	protected static class SectionField extends NdDevTextResourceField
	{
		protected SectionField(String sectionName) { super(sectionName); }
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			// The field's name selects the content section. A missing section reads as empty text.
			NdContentSection section = ((NdDevTemplateResource)resource).getTemplate().getContentSection(getName3());
			return new NdTextContent(section != null ? section.getText() : "");
		}
		public void setFieldValue(NdDevResource resource, NdTextContent content)
		{
			NdContentSection section = new NdContentSection(getName3());
			// The new section holds a single text element with the whole content.
			section.addElement(new NdText(content.toString()));
			((NdDevTemplateResource)resource).getTemplate().addContentSection(section);
		}
	}
	/** The template's display text, which the template editors show in their display section. */
	public static final NdDevTextResourceField TEMPLATE_FIELD =
		new SectionField(NdDisplayIntrospectorFactory.DISPLAY_SECTION);
	/**
	 * The same object as TEMPLATE_FIELD.
	 */
	public static final NdDevTextResourceField DISPLAY_FORMAT_FIELD = TEMPLATE_FIELD;
	/**
	 * Edits the content section named "label".
	 */
	public static final NdDevTextResourceField LABEL_FORMAT_FIELD = new SectionField("label");
	/** The resource bundle that localizes the template, edited as text. */
	public static final NdDevTextResourceField RESOURCE_BUNDLE = new NdDevTextResourceField()
	{
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			String name = ((NdDevTemplateResource)resource).getResourceBundleName();
			// A null bundle name reads as empty text. Writing empty text stores an empty string,
			// not null.
			return new NdTextContent(name != null ? name : "");
		}
		public void setFieldValue(NdDevResource resource, NdTextContent content)
		{
			((NdDevTemplateResource)resource).setResourceBundleName(content.toString());
		}
	};
	
	/**
	 * FIELD_NAME and FIELD_COMMENTS come from the base classes. The section, comment and resource
	 * bundle field objects above are not in this list.
	 */
	private static final NdDevResourceField FIELDS3[] =
	{
		FIELD_NAME,
		FIELD_COMMENTS,
		DISPLAY_NAME_FIELD,
		NOTES_FIELD,
		DESCRIPTION_FIELD,
	};

	public NdDevResourceField[] getFields()
	{
		// Every instance returns this same shared array.
		return FIELDS3;
	}
	public boolean isContainerTemplate()
	{
	   // A container template here is exactly a storage container.
	   return isStorageContainer();
    }
	public boolean isTemplateResource()
	{
		return true;
	}	
}
