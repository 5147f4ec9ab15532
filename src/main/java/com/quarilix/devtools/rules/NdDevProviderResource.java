/*
 * Wraps a repository NdPromProvider as an editable resource whose children are its arguments, one
 * single- or multiple-argument resource per static argument. Edits to name, comments, provider
 * name, display name and default value are written through to the wrapped provider, and inserts
 * and removals of provider-argument children are mirrored into the provider's argument list.
 * Questions about what kind of provider this is are answered from its live instance when one can
 * be obtained, and otherwise from the class loaded by reflection from the provider name. Argument
 * descriptors and the fallback display key are cached in fields that setProviderName2 resets,
 * since both depend on the provider class.
 */
package com.quarilix.devtools.rules;

import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.dotnet.NdAssemblyReference;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.engine.NdConstrainedListProvider;
import com.quarilix.template.engine.NdDynamicConstrainedListProvider;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdProviderArg;
import com.quarilix.template.engine.NdProviderContext;
import com.quarilix.template.engine.NdProviderStaticArg;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.NdTemplateLogicalValueProvider;
import com.quarilix.template.engine.NdTemplateValueProvider;
import com.quarilix.template.engine.ProviderValues;
import com.quarilix.template.engine.provider.NdBooleanProvider;
import com.quarilix.template.engine.provider.NdDesignProvider;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.engine.provider.NdInstanceCloneProvider;
import com.quarilix.template.engine.provider.NdProvidesPrototype;
import com.quarilix.template.engine.provider.NdTemplateListProvider;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.template.repository.objects.NdPromTemplate;
import com.quarilix.template.repository.provider.NdLinkedInstantiationElementProvider;
import com.quarilix.template.repository.provider.NdPromSrlTypeValuesProvider;
import com.quarilix.util.NdBaseObject;

import java.util.Vector;

/**
 * Proxy for  NdPromProvider. This class implements the field descriptors
 * for the generic provider resource. It also includes public methods used
 * to access argument information, the provider instance, etc.
 */
public class NdDevProviderResource
	extends NdDevDistinguishedInnovatorResource
	implements NdDevProviderArgumentContainer
{
	/**
	 * Key found by instantiating the provider class by name in getDisplayKey; once set it is
	 * reused until setProviderName2 clears it, so a renamed provider re-resolves its key.
	 */
	private String displayKeyCache = null;
	/**
	 * Filled lazily by getArgumentDescriptors2 from a design-provider instance; it stays null when
	 * that fetch throws, so the next call tries again.
	 */
	private NdDesignProviderArg[] argumentDescriptors;

	/**
	 * Resource constructor that uses the default provider type.
	 * @param rm resource manager for this resource.
	 */
	public NdDevProviderResource (NdDevResourceManager rm)
	{
		// Uses a fixed default object type code; the factory creates the wrapped provider from it in the current project.
		this (rm, rm.getResourceFactory ().createProvider (144, rm.getProjectResource ()));
	}

	/**
	 * Resource constructor that uses a specified object type.
	 * @param rm resource manager for this resource.
	 * @param objectType object type
	 */
	public NdDevProviderResource (NdDevResourceManager rm, int objectType)
	{
		this (rm, rm.getResourceFactory ().createProvider (objectType, rm.getProjectResource ()));
	}

	/**
	 * Every constructor ends here; the provider passed in becomes the wrapped object that
	 * getPromProvider casts back.
	 */
	public NdDevProviderResource (NdDevResourceManager rm,
		NdPromProvider provider)
	{
		super (rm, provider);
	}

	/**
	 * Only the two argument resource classes may be children, the same two that loadResources
	 * creates.
	 */
	public boolean
	canContainResourceClass(Class cls)
	{
		return NdDevProviderSingleArgumentResource.class == cls ||
			NdDevProviderMultipleArgumentResource.class == cls;
	}
	
	public Class[]
	getUserEditableResourceClasses()
	{
		return new Class[] {
			NdDevProviderSingleArgumentResource.class,
			NdDevProviderMultipleArgumentResource.class,
		};
	}

	/**
	 * Runs through the provider's static arguments in their stored order and adds one child for
	 * each.
	 */
	protected void
	loadResources ()
	{
		NdPromProvider provider = getPromProvider ();
		NdDevResourceManager m = getResourceManager ();
		boolean editable = !isReadOnly ();

		NdProviderStaticArg[] args = provider.getArguments ();

		for (int i = 0; i < args.length; ++i)
		{
			NdProviderStaticArg arg = args [i];

			NdDevProviderArgumentResource r = null;

			// Multi-value arguments get the multiple-argument resource, all others the
			// single-argument one; both go through the factory hooks below.
			if (arg.isMultiValue ())
				r = createMultipleArgumentResource (m, arg);
			else
				r = createSingleArgumentResource (m, arg);

			// Each child takes on the read-only state of this resource as it stands at load time.
			r.setReadOnly (!editable);

			addResource (r);
		}
		
		// The superclass load runs only after every argument child has been added.
		super.loadResources();
	}

	/**
	 * Factory hooks that a subclass can override to supply its own argument resource types.
	 */
	protected NdDevProviderSingleArgumentResource
	createSingleArgumentResource (NdDevResourceManager m, NdProviderStaticArg arg)
	{
		return new NdDevProviderSingleArgumentResource (m, arg);
	}

	protected NdDevProviderMultipleArgumentResource
	createMultipleArgumentResource (NdDevResourceManager m, NdProviderStaticArg arg)
	{
		return new NdDevProviderMultipleArgumentResource (m, arg);
	}

	/**
	 * Hands this resource and its current read-only flag to
	 * NdDevProviderArgumentSupport.syncArgumentResources once loading is done.
	 */
	protected void
	postLoadResources ()
	{
		NdDevProviderArgumentSupport.syncArgumentResources (
			NdDevProviderResource.this, isReadOnly ());
	}

	/**
	 * Only argument children are offered as the typed list for insertion, whatever resource r is
	 * being inserted.
	 */
	protected NdDevResource[]
	getTypedResourcesForInsertion (NdDevResource r)
	{
		return getResources (NdDevProviderArgumentResource.class);
	}

	/**
	 * Provider arguments are inserted into the provider's own argument list at the same index; the
	 * cast throws ClassCastException for an NdProviderArg that is not an NdProviderStaticArg. Any
	 * other entity is left to the superclass.
	 */
	protected void
	syncWrappedEntityInsertAt (Object e, int index)
	{
		if (e instanceof NdProviderArg)
		{
			NdProviderArg arg = (NdProviderArg) e;
			getPromProvider ().insertArgumentAt (
				(NdProviderStaticArg) arg, index);
		}
		else
			super.syncWrappedEntityInsertAt (e, index);
	}

	/**
	 * Mirror of syncWrappedEntityInsertAt: provider arguments are removed from the provider's
	 * list, anything else goes to the superclass.
	 */
	protected void
	syncWrappedEntityRemove (Object e)
	{
		if (e instanceof NdProviderArg)
		{
			NdProviderArg arg = (NdProviderArg) e;
			getPromProvider ().removeArgument (
				(NdProviderStaticArg) arg);
		}
		else
			super.syncWrappedEntityRemove (e);
	}

	/**
	 * Throws ClassCastException if the wrapped object is not an NdPromProvider; a null wrapped
	 * object comes back as null.
	 */
	public NdPromProvider
	getPromProvider ()
	{
		return (NdPromProvider) getWrappedObject ();
	}

	/**
	 * Gets the reference to the wrapped object.
	 */
	public NdRepositoryItemReference
	getSelfReference ()
	{
		// With nothing wrapped it fails with IllegalStateException, naming the resource, or an
		// empty name if it has none.
		NdPromProvider provider = getPromProvider ();
		if (provider == null)
		{
			String name = getName ();
			throw new java.lang.IllegalStateException (
				com.quarilix.devtools.rules.NdStrings.format(
					"CannotGetSelfReference", name != null ? name : ""));
		}

		return provider.getReference ();
	}

	/** Other names under which callers ask for getSelfReference(). */
	/**
	 * The wrapped provider as the valued template that a provider context is pushed with.
	 */
	public com.quarilix.template.engine.NdValuedTemplate getValuedTemplate () { return getPromProvider (); }

	/**
	 * These aliases behave exactly like getSelfReference, including its IllegalStateException when
	 * no provider is wrapped.
	 */
	public NdRepositoryItemReference getItemReference () { return getSelfReference (); }

	public NdRepositoryItemReference getProviderReference () { return getSelfReference (); }

	public NdRepositoryItemReference getReference () { return getSelfReference (); }

	/**
	 * Get the location of the wrapped object.
	 */
	public NdLocation
	getInternalLocation ()
	{
		// Null when no provider is wrapped, rather than an exception as in getSelfReference.
		NdLocation result = null;
		NdPromProvider provider = getPromProvider ();
		if (provider != null)
			result = provider.getInternalLocation ();

		return result;
	}

	/**
	 * Throws NullPointerException when no provider is wrapped.
	 */
	protected Object cloneWrappedObject ()
	{
		NdPromProvider provider = getPromProvider ();
		return provider.clone ();
	}

	/**
	 * Reads the provider's IDE name into this resource's name; syncWrappedObjectName writes the
	 * other way.
	 */
	protected void
	syncNameContent ()
	{
		NdPromProvider provider = getPromProvider ();
		setName (provider.getIdeName());
	}

	protected void
	syncWrappedObjectName (NdTextContent content)
	{
		NdPromProvider provider = getPromProvider ();
		provider.setIdeName (content.toString());
	}

	/**
	 * Comments are read from the provider into a new text content; syncWrappedObjectComment writes
	 * them back as a plain string.
	 */
	protected void
	syncCommentsContent ()
	{
		NdPromProvider provider = getPromProvider ();
		setComments (new NdTextContent (provider.getComment ()));
	}

	protected void
	syncWrappedObjectComment (NdTextContent content)
	{
		NdPromProvider provider = getPromProvider ();
		provider.setComment (content.toString());
	}

	/**
	 * Never returns null: an unset provider name, or no provider at all, comes back as "".
	 */
	public String
	getProviderName ()
	{
		NdPromProvider provider = getPromProvider ();
		String result = provider == null ? null : provider.getProviderName ();
		
		if (null == result)
			result = "";
		
		return result;
	}

	/**
	 * Called by ProviderNameField when the provider name field is edited.
	 */
	public void
	setProviderName2 (String name)
	{
		NdPromProvider provider = getPromProvider ();
		provider.setProviderName (name);

		// Since the provider names has changed now, clear the resources and the descriptors of the old class.
		clearResources ();
		argumentDescriptors = null;
		displayKeyCache = null;
	}

	/**
	 * Unlike setProviderName2, this clears neither the child resources nor the cached descriptors
	 * and display key.
	 */
	public void setAssemblyInfo2 (NdAssemblyReference info)
	{
		NdPromProvider provider = getPromProvider ();
		provider.setAssemblyInfo (info);
	}

	public NdAssemblyReference getAssemblyInfo2 ()
	{
		NdPromProvider provider = getPromProvider ();
		return provider.getAssemblyInfo ();
	}

	/**
	 * Resolves the name as given, then under the repository provider package, then under the
	 * engine provider package. For "Foo" it tries "Foo", then
	 * "com.quarilix.template.repository.provider.Foo", then
	 * "com.quarilix.template.engine.provider.Foo". Returns null for a null or empty name, or if
	 * no class is found. Throws NdTemplateException only if a found class cannot be instantiated
	 * through its no-argument constructor.
	 */
	private NdTemplateValueProvider
	createProviderInstance (String providerName) throws NdTemplateException
	{
		Class cls = null;
		if (providerName != null && providerName.length () > 0)
		{
			try
			{
				// A fully qualified name resolves here; each later lookup runs only when the one
				// before throws ClassNotFoundException, and after the third miss cls stays null.
				cls = Class.forName (providerName);
			}
			catch (ClassNotFoundException e)
			{
				try
				{
					cls = Class.forName (
						"com.quarilix.template.repository.provider." + providerName);
				}
				catch (ClassNotFoundException e2)
				{
					try
					{
						cls = Class.forName (
							"com.quarilix.template.engine.provider." + providerName);
					}
					catch (ClassNotFoundException e3)
					{
					}
				}
			}
		}

		NdTemplateValueProvider pvdr = null;
		if (cls != null)
		{
			try {
				// Any failure here, including a class that does not implement
				// NdTemplateValueProvider and so fails the cast, becomes an NdTemplateException
				// naming this resource's display path.
				pvdr = (NdTemplateValueProvider) cls.newInstance();
			} catch (Exception e1) {
				throw new NdTemplateException (
					com.quarilix.devtools.rules.NdStrings.format(
						"TemplateExceptionUnableToInstantiateProvider",
						getDisplayPath()));
				
			}	
		}
		return pvdr;
	}

	/**
	 * Gets the template value provider instance of the wrapped provider.
	 * Returns null if there is no wrapped provider or the instance
	 * cannot be obtained.
	 */
	public NdTemplateValueProvider
	getProviderInstance ()
	{
		NdTemplateValueProvider result = null;

		NdPromProvider prom = getPromProvider ();
		if (prom != null)
		{
			try {
				// An NdTemplateException is swallowed, so callers see null just as when no
				// provider is wrapped.
				result = prom.getProvider();
			} catch (NdTemplateException e) {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Hands back whatever context the project's template manager returns; callers that push onto
	 * it, as isDecisionTableTemplate does, pop again afterwards.
	 */
	public NdProviderContext
	getProviderContext ()
	{
		NdProviderContext result;
		com.quarilix.template.engine.NdTemplateManager tm =
			getProject().getRepository().getTemplateManager ();
		result = tm.getProviderContext();
		return result;
	}

	/**
	 * Converts the stored default into display form, passing an instance built by reflection from
	 * the provider name rather than the wrapped provider's own instance. A template error is shown
	 * through the resource manager and null is returned.
	 */
	public String
	getDefaultDisplayValue ()
	{
		String result = null;

		try {
			String providerName = getProviderName();
			NdPromProvider prom = getPromProvider();
			NdTemplateValueProvider pvdr =
				createProviderInstance (providerName);
			
			String val = prom.getDefaultValue();
			result = 
				BuiltinProviderResources.convertToDisplayValue(
					getProject().getRepository(),
					prom, pvdr, val);
		} catch (NdTemplateException e) {
			getResourceManager().showException(e);
		}
		return result;
	}

	public void
	setDefaultDisplayValue (String val)
	{
		// The displayed text is converted back to stored form first; an empty string after
		// conversion is stored as null, so clearing the field removes the default.
		val = BuiltinProviderResources.convertFromDisplayValue (
			getPromProvider(), val);
		if (val != null && val.length() == 0)
			val = null;
		
		getPromProvider().setDefaultValue(val);
	}

	public void
	setProviderInstance (NdTemplateValueProvider val)
	{
		
	}

	/**
	 * Loads only the name exactly as given, without the two package fallbacks that
	 * createProviderInstance and getDisplayKey try; null for an empty name or an unknown class.
	 */
	private Class getProviderClass ()
	{
		Class result = null;
		String providerName = getProviderName();
		if (providerName != null && providerName.length () > 0)
		{
			try
			{
				result = Class.forName (providerName);
			}
			catch (ClassNotFoundException e)
			{
			}
		}
		return result;
	}

	/**
	 * Returns null without touching the cache when there is no instance or it is not a design
	 * provider. Otherwise the first call fetches the descriptors with the provider context, and
	 * later calls return the cached array until setProviderName2 resets it.
	 */
	public NdDesignProviderArg[]
	getArgumentDescriptors2()
	{
		NdTemplateValueProvider pvdr = getProviderInstance ();
		if (pvdr == null)
			return null;
		
		// Pull the descriptor out of the provider instance.
		if (!(pvdr instanceof NdDesignProvider))
			return null;

		if (argumentDescriptors == null)
		{
			NdProviderContext pctx = getProviderContext ();
			try {
				argumentDescriptors = 
					((NdDesignProvider) pvdr).getArgumentDescriptors (pctx);
			} catch (NdTemplateException e) {}
		}
		return argumentDescriptors;
	}

	public int getArgumentCount ()
	{
		try {
			// Zero when no instance can be obtained or when counting throws NdTemplateException.
			NdTemplateValueProvider pvdr = getProviderInstance();
			if (pvdr == null)
				return 0;

			return ProviderValues.getArgumentCount (pvdr, getProviderContext());
		} catch (NdTemplateException e) {}
		return 0;
	}

	/**
	 * Tests the provider for a valued template instantiation
	 * that results in a template of the 'Decision Table Template' family.
	 */
	public boolean
	isDecisionTableTemplate ()
	{
		boolean result = false;

		NdTemplateValueProvider prov = getProviderInstance ();
		if (prov instanceof NdLinkedInstantiationElementProvider)
		{
			NdProviderContext ctx = getProviderContext ();
			// The valued template and a null current element are pushed before getTemplate and
			// popped in the finally block, so the context is restored even when the lookup throws.
			ctx.pushValuedTemplate (getPromProvider ());
			ctx.pushCurrentElement (null);
			try {
				NdPromTemplate template = (NdPromTemplate) 
					((NdLinkedInstantiationElementProvider) prov).getTemplate (ctx);
				// The family must match the string exactly; a missing template or a template
				// exception leaves the result false.
				result = template != null &&
					template.getFamily ().equals ("Decision Table Template");
			} catch (NdTemplateException e) {

			} finally {
				ctx.popValuedTemplate ();
				ctx.popCurrentElement ();
			}
		}
		return result;
	}
	
	public boolean
	isConstrainedList ()
	{
		// Prefers the live instance; without one it tests the class loaded from the exact provider
		// name, and with neither it answers true.
		NdTemplateValueProvider pvdr = getProviderInstance ();
		if (pvdr != null)
			return pvdr instanceof NdConstrainedListProvider;

		Class cls = getProviderClass ();
		if (cls != null)
			return NdBaseObject.isAssignableFrom (
				NdConstrainedListProvider.class, cls);

		return true;
	}

	public boolean
	isDynamicConstrainedList ()
	{
		// Same three-step test as isConstrainedList, here against
		// NdDynamicConstrainedListProvider.
		NdTemplateValueProvider pvdr = getProviderInstance ();
		if (pvdr != null)
			return pvdr instanceof NdDynamicConstrainedListProvider;

		Class cls = getProviderClass ();
		if (cls != null)
			return NdBaseObject.isAssignableFrom (
				NdDynamicConstrainedListProvider.class, cls);

		return true;
	}
	
	public boolean
	isBooleanValue ()
	{
		// Same three-step test, against NdBooleanProvider; isCheckBoxAllowed relies on it.
		NdTemplateValueProvider pvdr = getProviderInstance ();
		if (pvdr != null)
			return pvdr instanceof NdBooleanProvider;

		Class cls = getProviderClass ();
		if (cls != null)
			return NdBaseObject.isAssignableFrom (
				NdBooleanProvider.class, cls);

		return true;
	}
	
	public boolean isTemplateList ()
	{
		// Same three-step test, against NdTemplateListProvider; unlike isAssignableToTemplateList
		// it answers true when nothing can be inspected.
		NdTemplateValueProvider pvdr = getProviderInstance ();
		if (pvdr != null)
			return pvdr instanceof NdTemplateListProvider;

		Class cls = getProviderClass ();
		if (cls != null)
			return NdBaseObject.isAssignableFrom (
				NdTemplateListProvider.class, cls);

		return true;
	}

	public boolean
	isAssignableToTemplateList()
	{
		return isAssignableTo(NdTemplateListProvider.class);
	}

	public boolean
	isAssignableTo (Class refClass)
	{
		// Unlike the tests above, this answers false when neither an instance nor a class is
		// available; isAssignableToTemplateList and several aliases at the end of the class go
		// through here.
		NdTemplateValueProvider pvdr = getProviderInstance ();
		if (pvdr != null)
			return refClass.isAssignableFrom (pvdr.getClass ());

		Class cls = getProviderClass ();
		if (cls != null)
			return refClass.isAssignableFrom (cls);

		return false;
	}

	public boolean isConstrainedListValue ()
	{
		// Without a live instance it tries to construct the named class directly; a failed
		// construction leaves pvdr null.
		Object pvdr = getProviderInstance ();
		if (pvdr == null)
		{
			Class cls = getProviderClass ();
			if (cls != null)
			{
				try {
					pvdr = cls.newInstance ();
				} catch (Exception e) {
					
				}
			}
		}

		if (pvdr == null)
			return true; // No provider to inspect

		// An SRL type-values provider is replaced by the values object ProviderValues derives from
		// it, and that object is what gets tested below; if the derivation throws, the provider
		// itself is tested instead.
		if (pvdr instanceof NdPromSrlTypeValuesProvider)
		{
			NdProviderContext context = getProviderContext ();
			try {
				pvdr = ProviderValues.getSrlTypeValues (
					(NdPromSrlTypeValuesProvider) pvdr, context);
			} catch (Exception e) {}
		}

		if (pvdr instanceof NdConstrainedListProvider)
			return true;

		return false;
	}

	public NdDevProviderArgumentResource[]
	getSingleValueArguments ()
	{
		// Filters argument children by their design descriptor; a child whose descriptor is null
		// appears neither here nor in getMultipleValueArguments. The result is never null but may
		// be empty.
		NdDevResource[] resources = getResources (
			NdDevProviderArgumentResource.class);
		Vector v = new Vector ();
		for (int i = 0; i < resources.length; ++i)
		{
			NdDevProviderArgumentResource r =
				(NdDevProviderArgumentResource) resources [i];
			NdDesignProviderArg arg = r.getDesignArg();
			if (arg != null && !arg.isMultiple())
				v.addElement (r);
		}
		NdDevProviderArgumentResource[] result =
			new NdDevProviderArgumentResource [v.size ()];
		v.copyInto (result);
		return result;
	}

	public NdDevProviderArgumentResource[]
	getMultipleValueArguments ()
	{
		NdDevResource[] resources = getResources (
			NdDevProviderArgumentResource.class);
		Vector v = new Vector ();
		for (int i = 0; i < resources.length; ++i)
		{
			NdDevProviderArgumentResource r =
				(NdDevProviderArgumentResource) resources [i];

			NdDesignProviderArg arg = r.getDesignArg();
			if (arg != null && arg.isMultiple())
				v.addElement (r);
		}
		NdDevProviderArgumentResource[] result =
			new NdDevProviderArgumentResource [v.size ()];
		v.copyInto (result);
		return result;
	}

	public NdDevProviderArgumentResource[]
	getDistinctMultipleArguments ()
	{
		NdDevProviderArgumentResource[] result = null;
		// getMultipleValueArguments always returns an array, so the result here is never null
		// either.
		NdDevProviderArgumentResource[] args = getMultipleValueArguments ();
		if (args != null)
		{
			Vector v = new Vector ();
			for (int i = 0; i < args.length; ++i)
			{
				NdDevProviderArgumentResource arg = args [i];
				boolean addArg = true;
				// Keeps the first child of each name in original order, comparing names with
				// equals; for example, children named a, b, a give [a, b].
				for (int j = 0; j < v.size (); ++j)
				{
					NdDevProviderArgumentResource check =
						(NdDevProviderArgumentResource) v.elementAt (j);
					if (arg.getName ().equals (check.getName ()))
					{
						addArg = false;
						break;
					}
				}
				if (addArg)
					v.addElement (arg);
			}
			result = new NdDevProviderArgumentResource [v.size ()];
			v.copyInto (result);
		}
		return result;
	}

	/**
	 * The live design-provider instance is asked first, and its key is never cached. Only when
	 * that gives null and no key is cached yet does the fallback load the class by name with the
	 * two package fallbacks, instantiate it, and cache its key. For example, a provider with no
	 * instance whose class is not a design provider gets "CustomProvider" until its name changes.
	 */
	private String getDisplayKey ()
	{
		String result = null;
		Object pvdr = null;
		try {
			NdTemplateValueProvider tvd = getProviderInstance ();
			if (tvd instanceof NdDesignProvider)
			{
				NdProviderContext ctx = getProviderContext ();
				result = ((NdDesignProvider) tvd).getDisplayKey (ctx);
			}
		}
		catch (NdTemplateException e)
		{
		}

		if (result != null || displayKeyCache != null)
		{
		}
		else
		{
			Class cls = getProviderClass ();
			if (cls == null)
			{
				try {
					cls = Class.forName (
						"com.quarilix.template.repository.provider." + getProviderName ());
				} catch (ClassNotFoundException e2) {
					try {
						cls = Class.forName (
							"com.quarilix.template.engine.provider." + getProviderName ());
					} catch (ClassNotFoundException e3) {

					}
				}
			}

			NdTemplateValueProvider pvd = null;
			try {
				if (cls != null)
					pvd = (NdTemplateValueProvider) cls.newInstance ();
			} catch (Exception e) {}

			try
			{
				if (pvd instanceof NdDesignProvider)
				{
					// Uses the same template manager context that getProviderContext returns.
					NdProviderContext ctx = getProject().getRepository().getTemplateManager().getProviderContext ();
					displayKeyCache = ((NdDesignProvider) pvd).getDisplayKey (ctx);
				}
			}
			catch (NdTemplateException e)
			{
			}

			if (displayKeyCache == null)
				displayKeyCache = "CustomProvider";
		}

		return result != null ? result : displayKeyCache;
	}

	public int
	getNameFlags ()
	{
		return 7;
	}

	/**
	 * Name validation uses the template manager's set of characters that are illegal in internal
	 * names.
	 */
	public String getCustomIllegalNameCharacters()
	{
		return com.quarilix.template.engine.NdTemplateManager.getIllegalInternalNameCharacters();
	}

	public boolean isTransferable()
	{
		return true;
	}

	/**
	 * Entry management properties are offered only when this resource is a storage container,
	 * whereas provider management properties always are.
	 */
	public boolean isEntryManagementPropertiesCapable()
	{
		return isStorageContainer();
	}

	public boolean isProviderManagementPropertiesCapable()
	{
		return true;
	}

	/**
	 * Returns null when not capable, when the wrapped object is not an NdPromProvider, or when
	 * reading throws NdRomException, which is logged instead of being rethrown.
	 */
	public NdInstantiation getProviderManagementProperties()
	{
		final boolean isPropertiesCapable =
			isProviderManagementPropertiesCapable();
		if (false == isPropertiesCapable)
			return null;

		final Object wrappedObject = getWrappedObject();
		if (wrappedObject != null && (wrappedObject instanceof NdPromProvider))
		{
			try
			{
				return ((NdPromProvider)wrappedObject).getProviderManagementProperties();
			}
			catch(final NdRomException romException)
			{
				logException(romException);
			}
		}

		return null;
	}

	/**
	 * Resource field for provider name.
	 */
	protected static class
	ProviderNameField extends NdDevTextResourceField
	{
		public NdTextContent
		getFieldValue (NdDevResource r)
		{
			NdDevProviderResource m = (NdDevProviderResource) r;
			// Shows "" rather than null, because getProviderName never returns null.
			return new NdTextContent (m.getProviderName ());
		}

		public void
		setFieldValue (NdDevResource r, NdTextContent content)
		{
			NdDevProviderResource m = (NdDevProviderResource) r;
			// Goes through setProviderName2, so editing this field drops the child resources and
			// the cached descriptors and key.
			m.setProviderName2 (content.toString ());
		}

		public boolean
		isTagAllowed (NdDevResource r, int tag)
		{
			// Tagging is refused for this field on every resource and tag.
			return false;
		}
	};

	public static final NdDevTextResourceField PROVIDER_NAME_FIELD =
		new ProviderNameField ();

	protected static class
	DisplayValueField extends NdDevSelectableResourceField
	{
		public NdTextContent
		getFieldValue (NdDevResource r)
		{
			NdDevProviderResource m = (NdDevProviderResource) r;
			// getDefaultDisplayValue returns null on a template error, and that null is passed to
			// NdTextContent as it is.
			return new NdTextContent (m.getDefaultDisplayValue());
		}

		public void
		setFieldValue (NdDevResource r, NdTextContent c)
		{
			NdDevProviderResource m = (NdDevProviderResource) r;
			// A null content becomes a null value, which setDefaultDisplayValue then converts.
			String val = c != null ? c.toString () : null;
			m.setDefaultDisplayValue (val);
		}

		public boolean
		isTagAllowed (NdDevResource r, int tag)
		{
			return false;
		}
	};

	public static final NdDevSelectableResourceField DISPLAY_VALUE_FIELD =
		new DisplayValueField ();

	/**
	 * getFields reports the fields in this order: name, comments, provider name, default display
	 * value.
	 */
	private static final NdDevResourceField[] FIELDS = 
	{
		NdDevProviderResource.FIELD_NAME,
		NdDevProviderResource.FIELD_COMMENTS,
		PROVIDER_NAME_FIELD,
		DISPLAY_VALUE_FIELD,
	};

	public NdDevResourceField[]
	getFields ()
	{
		return FIELDS;
	}
	
	public void
	setDisplayName2 (NdTextContent content)
	{
		getPromProvider ().setDisplayName (content.toString());
	}

	public NdTextContent getDisplayName2 ()
	{
		return new NdTextContent (getPromProvider ().getDisplayName ());
	}
	
	public String getDisplayNameOrName ()
	{
		// Falls back to the resource name when the display name is empty, and to "" when there is
		// no name content either.
		String displayName = null;
		NdTextContent content = getDisplayName2 ();
		if (content == null || content.isEmpty ())
			displayName = getNameContent () != null ?
				getNameContent ().getText () : "";
		else
			displayName = content.getText ();
		return displayName;
	}
	
	public boolean isNameLocalized3 ()
	{
		return getPromProvider ().isNameLocalized();
	}

	public void setNameLocalized2 (boolean nameLocalized)
	{
		getPromProvider ().setNameLocalized(nameLocalized);
	}

	public NdTextContent getDisplayLabel2 ()
	{
		return new NdTextContent (getPromProvider ().getDisplayLabel());
	}

	/**
	 * Gets the entity type of NdDevProviderResource.
	 */
	public String
	getEntityType ()
	{
		return "Provider";
	}

	/**
	 * Gets localized version of entity type of NdDevProviderResource.
	 */
	public String getLocalizedEntityType ()
	{
		// The display key, including the "CustomProvider" fallback, is used directly as the
		// NdStrings lookup key.
		return NdStrings.get (getDisplayKey ());
	}

	protected String getImageBaseName ()
	{
		// Icons use the same key as the localized entity type, so both come from one lookup in
		// getDisplayKey.
		return getDisplayKey ();
	}

	/*
	 * The names below are the ones callers use for members held above under another name, or
	 * tests of the provider's class as the checks above make them.
	 */
	public String getProviderClassName () { return getProviderName (); }

	/**
	 * Both aliases return the provider name unchanged, or "" when it is unset.
	 */
	public String getBuiltinTypeName () { return getProviderName (); }

	/** The built-in valued template that the provider name names (-1 for none); the item type (144, 147, ...) is no built-in number. */
	public int getBuiltinIndex () { return BuiltinProviderResources.getProviderBuiltinType (getProviderName ()); }

	public NdRepositoryItemReference getProviderKey () { return getSelfReference (); }

	public NdTextContent getDisplayLabel () { return getDisplayLabel2 (); }

	/**
	 * Returns the display form, not the stored default, and null on a template error.
	 */
	public String getDefaultValue () { return getDefaultDisplayValue (); }

	/** The template of this provider, as the template manager resolves its reference. */
	public NdTemplate getProviderTemplate () throws NdTemplateException
	{
		// With no provider wrapped, getSelfReference throws IllegalStateException before the
		// template manager is reached.
		return getProject ().getRepository ().getTemplateManager ().resolveTemplate (getSelfReference ());
	}

	/**
	 * List, multi-valued and values-only are three readings of one test against
	 * NdTemplateListProvider; when neither an instance nor a class is found, the first two are
	 * false and isProvidesValuesOnly is true.
	 */
	public boolean isListProvider () { return isAssignableToTemplateList (); }

	public boolean isMultiValued () { return isAssignableToTemplateList (); }

	public boolean isProvidesValuesOnly () { return !isAssignableToTemplateList (); }

	/**
	 * These three take over the true answer of their underlying tests when no instance or class
	 * can be found.
	 */
	public boolean isCheckBoxAllowed () { return isBooleanValue (); }

	public boolean isSelectionProvider () { return isConstrainedList (); }

	public boolean isRestrictedProvider () { return isConstrainedList (); }

	/** A logical value is computed, not entered. */
	public boolean isReadOnlyProvider () { return isAssignableTo (NdTemplateLogicalValueProvider.class); }

	/**
	 * True when the provider, or its class loaded by name, implements NdProvidesPrototype.
	 */
	public boolean isInputTemplate () { return isAssignableTo (NdProvidesPrototype.class); }

	/** A clone provider takes the one instance it clones. */
	public boolean needsSingleInstanceArgument () { return isAssignableTo (NdInstanceCloneProvider.class); }

	/**
	 * Single arguments are allowed exactly when a single instance argument is needed, that is, for
	 * clone providers.
	 */
	public boolean allowsSingleArguments () { return needsSingleInstanceArgument (); }
}
