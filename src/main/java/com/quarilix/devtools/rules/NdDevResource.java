package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevRepositoryItemResource;
import com.quarilix.devtools.iwb.NdDevRepositoryRootResource;
import com.quarilix.devtools.iwb.NdDevSubProjectReferenceResource;
import com.quarilix.devtools.iwb.NdDevVersioningSupport;
import com.quarilix.devtools.ui.ListItem;
import com.quarilix.ide.NdIdeComparableResource;
import com.quarilix.ide.NdIdeRepositorySupport;
import com.quarilix.ide.NdIdeResource;
import com.quarilix.ide.NdIdeSortSupport;
import com.quarilix.ide.NdIdeVersioningManager;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.base.WeakTextReference;
import com.quarilix.objects.base.CacheManager;
import com.quarilix.patterns.NdRegExOptions;
import com.quarilix.patterns.NdRegExSyntaxException;
import com.quarilix.patterns.NdRegularExpression;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.base.NdWorkspaceEntry;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdInstantiationList;
import com.quarilix.template.engine.NdStructureChangedEvent;
import com.quarilix.template.engine.NdValuedInstance;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomEntryAttributesSetter;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.impl.AccessMode;
import com.quarilix.template.repository.impl.RomEntryHolder;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryResultsTargetInfo;
import com.quarilix.template.repository.query.java.diff.NdPromDiffQueryUtil;
import com.quarilix.template.repository.security.NdPromAuthorizationException;
import com.quarilix.template.repository.security.NdRomAuthorizationRequestFactory;
import com.quarilix.template.repository.util.NdPromManagementPropertyUtil;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.template.repository.util.ProjectPathUtil;
import com.quarilix.ui.util.NdImageMaker;
import com.quarilix.ui.util.NdOverlayIcon;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdComparable;
import com.quarilix.util.NdItem;
import com.quarilix.util.NdSystemProperties;
import com.quarilix.util.NdWrappedExceptionSupport;
import com.quarilix.util.NdDevRepositoryLocator;

import java.awt.Image;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Common superclass for all Developer resources.
 * 
 * @nd.description A developer resource represents one developer resource.
 */

public abstract class NdDevResource
	extends NdBaseObject
	implements Cloneable, NdComparable, NdItem, ListItem, DevTypeIcons,
		        NdDevVersioningSupport, NdIdeComparableResource
{
	/** Constructor. */
	protected NdDevResource(NdDevResourceManager ResourceManager,
						  Object WrappedObject, NdDevProjectResource project,
						  String Name, Image EnabledImage)
	{
		// The manager and project are assigned before initialize(), because initialize() calls
		// overridable hooks such as registerAsListener() that may read them.
		resourceManager = ResourceManager;
		this.project = project;
		initialize(Name, EnabledImage, WrappedObject);
	}

	/** Constructor. */
	protected NdDevResource(
		NdDevResourceManager ResourceManager, Object WrappedObject, NdDevProjectResource project)
	{
		this(ResourceManager, WrappedObject, project, null, null);
	}

	/** Constructor. */
	protected NdDevResource(NdDevResourceManager ResourceManager,
						  Object WrappedObject)
	{
		this(ResourceManager, WrappedObject, (NdDevProjectResource)null, null, null);
	}

	/** Constructor. */
	protected NdDevResource(NdDevResourceManager ResourceManager)
	{
		this(ResourceManager, null, (NdDevProjectResource)null, null, null);
	}

	/** Constructor. */
	protected NdDevResource(
		NdDevResourceManager ResourceManager, String Name)
	{
		this(ResourceManager, null, (NdDevProjectResource)null, Name, null);
	}

	/** Constructor. */
	protected NdDevResource(NdDevResourceManager ResourceManager, String Name,
	                        Image EnabledImage)
	{
		this(ResourceManager, null, (NdDevProjectResource)null, Name, EnabledImage);
	}

	/** Initialize the resource. */
	private void initialize(String Name, Image EnabledImage, Object WrappedObject)
	{
		// The wrapped object is set first, because setName() and setComments() check it. Resources
		// with a wrapped object get their name and comments later from the sync hooks. Resources
		// without one get the given name and empty comments, stored strongly.
		wrappedObject = WrappedObject;

		if (wrappedObject == null)
		{
			setName(Name);
			setComments("");
		}

		childResources = new Vector();
		enabledImage = EnabledImage;

		registerAsListener();
	}

	/** Retrieve the resource manager. */
	public NdDevResourceManager getResourceManager()
	{
		return resourceManager;
	}

	/**
	 * Subclasses that hold a wrapped object must override this before clone() is used on them.
	 * This default throws.
	 */
	protected Object cloneWrappedObject()
	{
		throw internalError(
			"cloneWrappedObject() should be implemented for " +
			this.getClass().toString());
	}

	/** Clone the resource. */
	public Object clone()
	{
		NdDevResource Resource;

		try
		{
			// super.clone() copies every field shallowly, including flags and the childResources
			// reference. Fields that must not be shared are replaced below.
			Resource = (NdDevResource) super.clone();

			// When the wrapped object can be cloned, the clone starts with no children and
			// rebuilds them from its own wrapped object on the next getResources(). If
			// cloneWrappedObject() returns null, the children are cloned instead and marked
			// loaded.
			if (wrappedObject != null)
			{
				Resource.wrappedObject = cloneWrappedObject();

				if (Resource.wrappedObject != null)
				{   // just clear 'resources loaded'
					Resource.childResources = new Vector();
					Resource.setFlag(FLAG_RESOURCES_LOADED, false);
				}   // no cloned wrapped object, so clone children
				else
				{   // regardless of resources loaded, clone children
					// getResources() here loads this resource's children if they were not loaded
					// yet.
					Resource.setChildResources(cloneResources(getResources()));
					Resource.setFlag(FLAG_RESOURCES_LOADED, true);
				}
			}   // resource has no wrapped object. Try cloning children
			else if (this.getFlag(FLAG_RESOURCES_LOADED))
				Resource.setChildResources(cloneResources(getResources()));
			else
				Resource.childResources = new Vector();
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}

		// The clone is detached. It has no parent, project, storage container or prom item until
		// it is inserted somewhere. The cached write permission is dropped so it is asked again
		// for the new place.
		Resource.storageContainer = null;
		Resource.promItem = null;
		Resource.project = null;
		Resource.parentResource = null;
		Resource.setSynthetic(false);
		Resource.setReadOnly(false);
		Resource.resetWriteAllowedCache();

		// If we have already loaded our entry management properties,
		// copy them to the clone.
		NdInstantiation instProps = getEntryManagementProperties();
		if (instProps != null)
			Resource.entryManagementProperties = (NdInstantiation)instProps.clone();
		else if (this.entryManagementProperties != null)
			Resource.entryManagementProperties = 
					(NdInstantiation)this.entryManagementProperties.clone();

		// Attributes whose names come from getExtraAttributesToCopy() are kept on the clone until
		// restoreCopiedEntryAttributes() writes them to its prom item. A null name list copies
		// nothing.
		String[] aliases = getExtraAttributesToCopy();
		if (aliases != null) {
			NdRepositoryEntryAttribute[] attrs = getExistingEntryAttributes(aliases);
			if (attrs != null) 
				Resource.copiedEntryAttributes = attrs;
			else if (copiedEntryAttributes != null) 
				// if we cloned a copy that has not had the attributes set yet
				Resource.copiedEntryAttributes = this.copiedEntryAttributes;
		}
		
		// The value is computed from this resource's location, since the clone has no parent or
		// project yet. A non-null value was already copied by super.clone().
		if (this.wasEverVersioned == null)
			Resource.wasEverVersioned = computeWasEverVersioned();
		
		return Resource;
	}

	protected String[] getExtraAttributesToCopy() {
		return getResourceManager().getResourceAliases(this);
	}

	public NdDevResourceLookupTable getResourceLookupTable()
	{
		NdDevProjectResource projectR = getProject();
		return projectR != null ? projectR.getResourceLookupTable() : null;
	}

	private void removeFromLookupTable( NdDevResource resource)
	{
		NdDevResourceLookupTable lookupTable = getResourceLookupTable();
		// Resources without a wrapped object are never registered (see addToLookupTable), so they
		// are skipped together with their subtree. Only loaded children are visited; nothing is
		// loaded here, and children are unregistered before their parent.
		if (lookupTable == null || resource.getWrappedObject() == null) return;
			NdDevResource[] children = resource.getLoadedResources();
			for (int i = 0; i < children.length; i++)
				removeFromLookupTable(children[i]);

		lookupTable.unregister(resource);
	}

	/** Dispose of the resource. */
	public void dispose()
	{
		// dispose() runs at most once per resource. The disposed flag makes repeated calls return
		// at once.
		if (isDisposed()) return;
		// The storage cache is only touched outside headless mode.
		if (isStorageContainer() && !(NdSystemProperties.isHeadlessModeEnabled()))
			getResourceManager().getStorageCache().removeFromCache(this);	

		// Lookup-table removal must precede clearResources() and clearing the project. It finds
		// the table through getProject() and walks the loaded children, and both are gone
		// afterwards.
		removeFromLookupTable(this);
		enabledImage = null;
		clearResources();
		unregisterAsListener();
		wrappedObject = null;
		project = null;
		storageContainer = null;
		promItem = null;
		setDisposed(true);
	}

	protected final WeakTextReference createWeakReferenceToNdTextContent(NdTextContent data)
	{
		return (CacheManager.getInstance().createReference(data));
	}

	protected final NdTextContent fetchWeakReferencedNdTextContent(Object someObject)
	{
		NdTextContent  targetObject = null;

		// Null, objects that are not weak text references, and cleared references all give null.
		if (someObject != null  && someObject instanceof WeakTextReference)
		{
			WeakTextReference ref = (WeakTextReference)someObject;
			targetObject = (NdTextContent)(ref.getReferent());
		}

		return targetObject;
	}


	/** sets the value of some bit */
	public void setFlag(int bit, boolean on)
	{
		// bit must be in 0..31. Java uses only the low five bits of a shift count, so bit 32 would
		// alias bit 0. Example: setFlag(4, true) sets mask 0x10.
		if (on) flags |= (1 << bit);
		else flags &= ~(1 << bit);
	}

	/** returns the value of some bit */
	public boolean getFlag(int bit)
	{
		int mask = 1 << bit;
		return (flags & mask) == mask;
	}

	/** Set/clear the disposed flag on the resource. */
	public void setDisposed(boolean disposed)
	{
		setFlag(FLAG_DISPOSED, disposed);
	}
	
	public void setValidateDirtyFlagOnLoad(boolean validate)
	{
		setFlag(FLAG_VALIDATE_DIRTY_ON_LOAD, validate);
	}
	
	public boolean validateDirtyOnLoad()
	{
		return getFlag(FLAG_VALIDATE_DIRTY_ON_LOAD);
	}

	/** Flag that indicates resource has been disposed of. */
	public boolean isDisposed()
	{
		return getFlag(FLAG_DISPOSED);
	}

	/** Called when mode is entered where resource needs to be registered as
	 * listener.  Must unregister when mode is exited via unregisterAsListener.
	 * Some resources may call this after construction.
	 */
	public void registerAsListener()
	{
	}

	/** Called when mode is exit where resource was registered as listener.
	 * Should only be called if previous call to registerAsListener was made.
	 */
	public void unregisterAsListener()
	{
	}

	/** Set wrapped object */
	public void setWrappedObject(Object wrappedObject)
	{
		// Existing children are disposed and marked unloaded, so the next getResources() rebuilds
		// them from the new wrapped object.
		this.wrappedObject = wrappedObject;
		
			clearResources();
			setFlag(FLAG_RESOURCES_LOADED, false);

	}

	/** Returns true if fast lookup is allowed for this resource. */
	public boolean isFastLookupAllowed()
	{
		// Only the root of the parent chain decides. It allows fast lookup unless it shows a
		// visual diff, and every descendant inherits that answer. Without a wrapped object the
		// answer is false.
		boolean fastLookupAllowed = false;

		if (wrappedObject != null)
		{
			NdDevResource parentResource = getParentResource();
			if (parentResource != null)
				fastLookupAllowed = parentResource.isFastLookupAllowed();
			else
				fastLookupAllowed = !(isShowingVisualDiff());
		}

		return fastLookupAllowed;
	}
	
	public boolean isFastLookupAllowedOnChildren()
	{
		boolean fastLookupAllowed = false;

		if (wrappedObject != null)
		{
			NdDevResource parentResource = getParentResource();
			if (parentResource != null)
				fastLookupAllowed = parentResource.isFastLookupAllowedOnChildren();
			else
				fastLookupAllowed = !(isShowingVisualDiff());
		}

		return fastLookupAllowed;
	}

	/** Get wrapped object */
	public final Object getWrappedObject()
	{
		return wrappedObject;
	}

	/** Get Prom item */
	public final NdPromItem getPromItem()
	{
		return promItem;
	}

	/**
	 * Sets the given NdPromItem into this resource.  If there are any
	 * pending entry management properties, they will be set
	 * on the entry.
	 */
	public void setPromItem(NdPromItem promItem)
	{
		// Properties left pending by clone() are applied once and then dropped, so a later
		// setPromItem() does not apply them again. Repository failures surface as unchecked
		// NdRomRuntimeException.
		this.promItem = promItem;

		// Refresh the prom item with management properties
		// from a clone if we have not set them on the entry yet
		if (entryManagementProperties != null)
		{
			try
			{
				this.promItem.setEntryManagementProperties(
					entryManagementProperties);
				entryManagementProperties = null;
			}
			catch (NdRomException e)
			{
				throw new NdRomRuntimeException(e);
			}
		}
	}

	/**
	 * The attributes stay pending while there is no prom item or while setting them fails, so a
	 * later call can retry.
	 */
	protected void restoreCopiedEntryAttributes() {
		if (copiedEntryAttributes != null)
			try {
				if (promItem != null) {
					promItem.setEntryAttributes(copiedEntryAttributes);
					copiedEntryAttributes = null;
				}
			}
			catch (NdRomException ex) {
				throw (new NdRomRuntimeException(ex));
			}
	}
	
	/** Get ROM entry. */
	public final NdRomEntry getRomEntry()
	{
		// The prom item takes precedence over a wrapped ROM entry.
		NdRomEntry romEntry = null;

		if (promItem != null)
			romEntry = promItem;
		else if (wrappedObject instanceof NdRomEntry)
			romEntry = (NdRomEntry) wrappedObject;
		
		NdAdvisorBuilderContext context = getResourceManager().getBuilderContext();
		// When saving is enabled, a mismatch with getItem() is reported through the query manager,
		// not thrown, and the ROM entry is still returned.
		if (context.isSaveEnabled())
		{
			if (this instanceof NdDevRepositoryItemResource)
				if (((NdDevRepositoryItemResource) this).getItem() != romEntry)
					context.getQueryManager().reportException( new RuntimeException("getRomEntry() and getRepositoryItem() returning different results for resource " + getDisplayPath()));
		}

		return romEntry;
	}

	/** Checks WorkspaceEntry */
	public final boolean isWorkspaceEntryAccessible()
	{
		NdRomEntry romEntry = getRomEntry();
		boolean onServer = false;

		if ( romEntry != null )
		{	NdWorkspaceEntry entry = romEntry.getWorkspaceEntry();

			if (entry != null)
			{	if (!entry.isDeleted())
					onServer = true;
			}
		}
		return onServer;
	}

	/** Get project. */
	public NdDevProjectResource getProject()
	{
		// Resolved lazily from the parent chain and cached. It stays null for a root with no
		// project, and later calls then try again. clone() and dispose() clear the cache;
		// insertResourceAt sets it.
		if (project == null)
		{
			NdDevResource parent = getParentResource();

			if (parent != null)
				project = parent.getProject();
		}

		return project;
	}

	/** Get the connection guid for this resource. */
	public NdDevRepositoryLocator getRepositoryConnectionGUID()
	{
		return repositoryConnectionGuid;
	}

	/** Set the repository guid for this resource. */
	public void setRepositoryConnectionGUID(NdDevRepositoryLocator repositoryConnectionGUID)
	{
		this.repositoryConnectionGuid = repositoryConnectionGUID;
	}

	/** Get the item value of a resource.
	 */
	public Object   getItemValue()
	{
		return getNameContent();
	}

	/** Get the display item value of a resource.
	 */
	public Object   getItemDisplay()
	{
		// A disposed resource displays as an empty string.
		if (isDisposed())
			return "";
		return getDisplayName();
	}

	/** Returns the valued entry image. */
	public final Icon getItemIcon()
	{
		if( isDisposed() ) return( null );
		// The icon is built once from the first non-null image. Later changes to the image, for
		// example after setModified(true), do not refresh it.
		if (itemIcon == null && getImage() != null)
			itemIcon = new ImageIcon(getImage());
		return itemIcon;
	}

	/** Get the version ID.
	 *
	 * @nd.description Returns the id of the version from the current resource's history.
	 */
	public String getVersionID()
	{
		return versionId;
	}

	/** Set the version ID.
	 *
	 * @nd.description Sets the id of the version from the current resource's history.
	 */
	public void setVersionID(String versionID)
	{
		versionId = versionID;
	}

	/** Return the version ID to be used in displays. This does any localization necessary.
	 *
	 * @nd.description Returns the id of the version from the current resource's history.
	 */
	public String getLocalizedVersionID()
	{
		return NdPromDiffQueryUtil.getLocalizedStringForVersionId(versionId);
	}

	private boolean isLoggingException()
	{
		return getFlag(FLAG_LOGGING_EXCEPTION);
	}

	private void setLoggingException(boolean loggingException)
	{
		setFlag(FLAG_LOGGING_EXCEPTION, loggingException);
	}

	/** Log exception. */
	public void logException(NdRomException e)
	{
		// The monitor and the flag stop a handler that raises another exception on this resource
		// in the same thread from recursing. The repeated exception is only printed. Other threads
		// wait on the monitor.
		synchronized (this)
		{   // if the exception was caught in response to a callback, then
			// we may end up in a loop if the callback triggers another
			// exception and throws it again.
			if (isLoggingException() == false)
			{
				setLoggingException(true);
				try
				{   // make sure to set the logging exception flag back to 
					// false after we're done trying.
					getResourceManager().getInnovatorExceptionManager().
						handleException(e, this);
				}
				finally
				{
					setLoggingException(false);
				}
			}
			else
				NdWrappedExceptionSupport.printStackTrace(e);
		}
	}

	/** Get the parent resource. */
	public NdDevResource getParentResource()
	{
		return parentResource;
	}

	/** The outermost resource of the parent chain (this one when it has no parent). */
	public NdDevResource getRootResource()
	{
		NdDevResource root = this;
		while (root.getParentResource() != null)
			root = root.getParentResource();
		return root;
	}

	/** Marks a field whose column is not sorted by its text value. */
	public interface ExcludedResource
	{
	}

	/** Set the parent resource. */
	public void setParentResource(NdDevResource parentResource)
	{
		// The cached storage container depends on the parent chain, so it is dropped when the
		// parent changes.
		this.parentResource = parentResource;
		this.storageContainer = null;
	}

	/** Clear the resources. */
	public void clearResources()
	{
		// The list is swapped under the lock, and the old children are disposed outside it.
		// Dispose callbacks then run while this monitor is not held. The list is null only before
		// initialize() has assigned it.
		Vector		oldVector;

		synchronized (this)
		{
			if (childResources == null)
			   return;
			oldVector = childResources;
			childResources = new Vector();
			setFlag(FLAG_RESOURCES_LOADED, false);
		}

		for (int i = 0; i < oldVector.size(); i++)
		{
			NdDevResource Resource = (NdDevResource) oldVector.elementAt(i);

			Resource.dispose();
		}
	}
	
	/**
	 * If this resource is a storageContainer, insert the given wrapped object into
	 * the contained Prom item/directory at the given index.
	 */
	protected void syncWrappedEntityInsertAt(Object wrappedObject, int index)
	{
	}

	/**
	 * The default takes every child that is an instance of the given resource's class, subclasses
	 * included.
	 */
	protected NdDevResource[] getTypedResourcesForInsertion(NdDevResource resource)
	{
		return getResources(resource.getClass());
	}
	
	/**
	 * Given an index into the typed resources, returns that index minus
	 * the number of temporary resources before it.
	 */
	private int countNonTemporaryBefore(NdDevResource[] resources, int count)
	{
		int mainCount = count;
		for (int i=0; i<count; i++)
		{
			if (resources[i].isTemporary()) mainCount--;
		}
		return mainCount;
	}
	
	/**
	 * Turns a position in the full child list into a position in the wrapped object, which only
	 * holds non-temporary children of the same kind. Example: children [x:A, y:B, z:A] with
	 * inserting an A at position 2. The pre-existing child there is z, its index among the A
	 * children [x, z] is 1, and no temporary A precedes it, so the result is 1. A position past
	 * the end, or one whose occupant is not among the typed children, maps after all typed
	 * children.
	 */
	private int computeInsertionIndex(NdDevResource resource, int index)
	{
		// Finds the index in the wrapped object at which to insert a
		// wrapped object of the same type as the given resource: first the
		// insertion index among the typed resources is found, then the
		// temporary resources before it are discounted.
		NdDevResource[] typedResources = getTypedResourcesForInsertion(resource);
		int typedInsertIndex = typedResources.length;
		NdDevResource[] allResources = getResources();
		int allResourceCount = allResources.length;
		
		if (typedResources.length == 0)
			typedInsertIndex = 0;
		else if (index >= allResourceCount)
			typedInsertIndex = typedResources.length;
		else
		{
			NdDevResource preexistingResource = allResources[index];
			typedInsertIndex = indexOfResource(preexistingResource, typedResources);
			if (typedInsertIndex == -1)
			{
				typedInsertIndex = typedResources.length;
			}
		}
		
		// Map to full resources index
		return countNonTemporaryBefore(typedResources, typedInsertIndex);
	}

	private void addToLookupTable( NdDevResource parent,  NdDevResource resource)
	{
		// Registration is skipped when the resource has no wrapped object, when there is no table,
		// when the parent refuses fast lookup for its children, and for older versions. Children
		// are registered only if already loaded; no load is forced.
		if (resource.getWrappedObject() == null)
			return;
		
		NdDevResourceLookupTable lookupTable = getResourceLookupTable();
		if (lookupTable == null || parent.isFastLookupAllowedOnChildren() == false || isOlderVersion())
			return;
			lookupTable.register(resource);

			if (resource.areResourcesLoaded())
			{
				NdDevResource[] children = resource.getResources();

				for (int i = 0; i < children.length; i++)
					addToLookupTable(resource, children[i]);
			}
	}

	/**
	 * Insert a new resource at the given position.
	 *
	 * StorageContainer resources sync the underlying wrapped object
	 * in the Repository project if the inserted resource had a wrapped object
	 */
	public void insertResourceAt(NdDevResource resource, int position)
	{
		// Children are loaded first so the position refers to the full list, not to an unloaded
		// empty one. The project lock is released only if it was acquired, and it is taken when
		// there is a project.
		if (!areResourcesLoaded())
		{
			boolean lockAcquired = acquireProjectLock();
			try
			{
				loadChildResources();
			}
			finally
			{
				if (lockAcquired)
					releaseProjectLock();
			}
		}
		Object wrappedObject = resource.getWrappedObject();
		// The wrapped object is synced only when no sync is already running on this resource, no
		// load is in progress, and the child is neither temporary nor inherited. The insertion
		// index is computed before the child enters childResources, so it counts only the existing
		// children.
		if (wrappedObject != null && isSynchronizingWrappedObject() == false
			&& !isLoadingResources() && resource.isTemporary() == false
			&& resource.isInherited() == false)
		{
			try
			{
				setSynchronizingWrappedObject(true);
				syncWrappedEntityInsertAt(wrappedObject, computeInsertionIndex(resource, position));
			}
			finally
			{
				setSynchronizingWrappedObject(false);
			}
		}
		// A position beyond the end appends. A negative position throws.
		childResources.insertElementAt(resource,
			Math.min(position, childResources.size()));
		resource.setParentResource(this);
		// The child takes this resource's project, manager and default locator. Its
		// wasEverVersioned value is cleared so that a value carried over from a clone source does
		// not apply at the new place.
		resource.project = this.getProject();
		resource.resourceManager = resourceManager;
		resource.repositoryConnectionGuid = this.resourceManager.getRepositoryManager().getDefaultLocator();
		resource.wasEverVersioned = null;
		// Registration comes last, after the child is linked, because the table is found through
		// getProject() and the fast-lookup check walks the parent chain.
		addToLookupTable(this, resource);
	}

	/**
	 * Insert a new resource at the end of the child resources list.
	 *
	 * StorageContainer resources sync the underlying wrapped object
	 * in the Repository project if the inserted resource had a wrapped object
	 */
	public void addResource(NdDevResource Resource)
	{
		insertResourceAt(Resource, childResources.size());
	}


	/**
	 *	Same as insertResourceAt except never syncs to server
	 */
	private final void loadResourceAt(NdDevResource Resource, int pos)
	{
		// Only storage containers inside project folders may be added this way. The wrapped object
		// is never synced, and wasEverVersioned is kept.
		advAssert(Resource.isStorageContainer());
		advAssert(this instanceof NdDevProjectFolderResource);

		childResources.insertElementAt(Resource, Math.min(pos, childResources.size()));
		Resource.setParentResource(this);
		Resource.project = this.getProject();
		Resource.resourceManager = resourceManager;
		Resource.repositoryConnectionGuid = this.resourceManager.getRepositoryManager().getDefaultLocator();
		addToLookupTable(this, Resource);
	}


	/**
	 * Same as addResource except that the wrapped object is never synced.
	 */
	public final void loadResource(NdDevResource Resource)
	{
		loadResourceAt(Resource, childResources.size());
	}

	protected void syncWrappedEntityRemove(Object wrappedObject)
	{
	}

	/** Remove a resource. */
	public void removeResource(NdDevResource Resource)
	{
		Object wrappedObject = Resource.getWrappedObject();
		if (wrappedObject != null && isSynchronizingWrappedObject() == false
			&& !isLoadingResources() && Resource.isTemporary() == false
			&& Resource.isInherited() == false)
		{
			try
			{
				setSynchronizingWrappedObject(true);
				syncWrappedEntityRemove(wrappedObject);
			}
			finally
			{
				setSynchronizingWrappedObject(false);
			}
		}
		// The child is only detached. It is neither disposed nor unlinked from this parent, so it
		// can be inserted again.
		childResources.removeElement(Resource);
		removeFromLookupTable(Resource);
	}

	private void disposeChildResource(NdDevResource child)
	{
		child.enabledImage = null;
		child.unregisterAsListener();
		// Unlike dispose(), this leaves the prom item and the storage cache as they are, and it
		// marks the child disposed before clearing its children.
		child.wrappedObject = null;
		child.project = null;
		child.storageContainer = null;
		child.setDisposed(true);
		child.clearResources();

		childResources.removeElement(child);
	}

	/** Unload a resource. */
	public void unloadResource(NdDevResource Resource)
	{
		removeFromLookupTable(Resource);
		disposeChildResource(Resource);
	}

	/** Replace a resource. */
	public void replaceResource(NdDevResource oldResource,
		NdDevResource newResource)
	{
		// The synchronizing flag stays set on this parent for the whole replacement. Because of
		// it, the removeResource and insertResourceAt calls below skip their wrapped-object sync.
		// Only the resource tree changes; the parent's wrapped object is left as it is.
		try
		{
			setSynchronizingWrappedObject(true);
			int resourceIndex = -1;
			boolean asLoadedResourceAt = false;
			// For an unloaded project folder replacing a storage container, the index is taken
			// from the already loaded children so that no load is triggered. The new resource is
			// then added with loadResourceAt, which never syncs.
			if (areResourcesLoaded() == false
				&& oldResource.isStorageContainer()
  			&& (this instanceof NdDevProjectFolderResource))
			{	// Don't ask resource for children because causes load
				asLoadedResourceAt = true;
				resourceIndex = indexOfResource(oldResource, getLoadedResources());
			}
			else
				resourceIndex = indexOf(oldResource);
			if (this instanceof NdDevProjectFolderResource)
				((NdDevProjectFolderResource)this).removeResourceAndItem(oldResource,false);
			else
				this.removeResource(oldResource);

			// if we are replacing a project, reset references to
			// folders and sub projects to the new project.
			if (this instanceof NdDevProjectResource)
			{
				NdDevResource[] folderRefs =
					getResources(NdDevProjectFolderReferenceResource.class);
				for (int i = 0; i < folderRefs.length; i++)
				{
					NdDevProjectFolderReferenceResource ref =
						  (NdDevProjectFolderReferenceResource)folderRefs[i];
					if (oldResource.equals(ref.getFolderResource()))
						ref.setTarget(newResource);
				}
				NdDevResource[] subProjectRefs =
					getResources(NdDevSubProjectReferenceResource.class);
				for (int i = 0; i < subProjectRefs.length; i++)
				{
					NdDevSubProjectReferenceResource ref =
						  (NdDevSubProjectReferenceResource)subProjectRefs[i];
					if (oldResource.equals(ref.getSubProjectResource()))
						ref.setTarget(newResource);
				}
			}

			// oldResource must be a direct child. Otherwise the index is -1 and the insertion
			// throws.
			if (asLoadedResourceAt == false)
				insertResourceAt(newResource, resourceIndex);
			else
				loadResourceAt(newResource, resourceIndex);
		}
		finally
		{
			setSynchronizingWrappedObject(false);
	}
	}

	/**
	 * Returns true if this resource is inherited from a root.
	 * @return true if this resource is inherited from a root
	 */
	public boolean isInherited()
	{
		return false;
	}

	/**
	 * Determines if the given resourceClass is containable by
	 * this instance.
	 * @param resourceClass Specifies the class of resources to be checked.
	 * @return true if the given resource class is containable by this instance;
	 *  false otherwise.
	 */
	public boolean canContainResourceClass(Class resourceClass)
	{
		return false;
	}

	/**
	 * Returns true if call to getResources() may pause the current thread. This
	 * would only be true if the resource's children had never been retrieved and
	 * accesses the server and you can't or don't want do block the current thread.
	 */
	public boolean isLoadingPossiblySlow()
	{
		return false;
	}

	/**
	 * Returns true if all the resources are loaded; false otherwise.
	 */
	public final boolean areResourcesLoaded()
	{
		synchronized(childResources)
		{
			return getFlag(FLAG_RESOURCES_LOADED);
		}
	}

	/** Load the resources. */
	protected void loadResources()
	{
	}

	/**
	 * Hook to allow subclasses to do postprocessing when resources are loaded.
	 */
	protected void postLoadResources()
	{
	}

	/**
	 * FLAG_RESOURCES_LOADED is set before loadResources() runs. A getResources() call made during
	 * the load therefore sees the list as loaded and returns the partial list instead of loading
	 * again. The loading flag makes insertResourceAt and removeResource skip the wrapped-object
	 * sync, because children created by the load already exist in the wrapped object.
	 * postLoadResources() runs only after that flag is cleared.
	 */
	private void loadChildResources()
	{
		if (isDisposed() || isLoadingResources())
			return;
		synchronized (childResources)
		{
			setFlag(FLAG_RESOURCES_LOADED, true);
			setLoadingResources(true);
			loadResources();
			setLoadingResources(false);
			postLoadResources();
		}
	}

	/** Gets the loaded resources.  If the resources haven't been loaded, this returns empty */
	public NdDevResource[] getLoadedResources()
	{
			// Returns a snapshot copy that never triggers a load. Empty lists return the shared
			// NO_RESOURCES array.
			synchronized (childResources)
			{
				int size = childResources.size();
				if (size == 0)
					return NO_RESOURCES;
				NdDevResource[] nsResources = new NdDevResource[size];
				childResources.copyInto(nsResources);
				return nsResources;
			}
	}

	/**
	 * Returns the resources contained by this resource.  Triggers a load if
	 * resources have not already been loaded
	 */
	public final NdDevResource[] getResources()
	{
		// In these accessors the project lock is taken before the childResources monitor. Keeping
		// this order everywhere keeps the two locks from being taken in opposite orders.
		boolean lockAcquired = acquireProjectLock();
		try
		{
			synchronized (childResources)
			{
				if (!areResourcesLoaded())
					loadChildResources();
			}
			return getLoadedResources();
		}
		finally
		{
			if (lockAcquired)
				releaseProjectLock();
		}
	}

	/**
	 * Replaces the child list without disposing the previous children. Used by clone() for freshly
	 * cloned children.
	 */
	synchronized void setChildResources(NdDevResource[] resources)
	{
		synchronized(childResources)
		{
			childResources = new Vector(resources.length);
			childResources.setSize(resources.length);
			for (int i = 0; i < resources.length; i++)
			{
				NdDevResource obj = resources[i];
				obj.setParentResource(this);
				childResources.setElementAt(obj, i);
			}
		}
	}

	/**
	 * Clone all resources that can be cloned.
	 * Logically deleted resources and resources that cannot be cloned are skipped.
	 */
	protected synchronized NdDevResource[] cloneResources(NdDevResource[] resources)
	{
		// Logically deleted children and children whose clone() returns null are left out, so the
		// result may be shorter than the input.
		Vector	Vector = new Vector();

		for (int i = 0; i < resources.length; i++)
		{
			NdDevResource Resource = resources[i];
			if (Resource.isLogicallyDeleted()) continue;
			Object clone = Resource.clone();
			if (clone != null)
				Vector.addElement(clone);
		}

		NdDevResource[] nsResources = new NdDevResource[Vector.size()];

		Vector.copyInto(nsResources);

		return nsResources;
	}

	/**
	 * Returns true if this resource has one or more children and, if
	 * resourceClass is non-null, one of them is of that class.
	 */
	public boolean hasChildrenResources(Class resourceClass)
	{
		// Loads the children. A null class only asks whether any child exists.
		return hasMatchingResources(resourceClass, false, null);
	}

	/**
	 * Returns true if one of the descendents of this resource is of the
	 * specified descendantClass. Triggers a load of the children.
	 *
	 * @param filterClass descend only into those children which are instances of the
	 *  filter class. If this param is null, all children are descended into.
	 */
	protected final boolean hasDescendentResources(Class descendantClass,
		Class filterClass)
	{
		return hasMatchingResources(descendantClass, true, filterClass);
	}

	/**
	 * Returns false if this resource has no children, true if resourceClass
	 * is null or one of the children is of resourceClass. If descend is
	 * true, the children matching filterClass (all children if it is null)
	 * are searched recursively as well.
	 */
	private boolean hasMatchingResources(Class resourceClass, boolean descend,
		Class filterClass)
	{
		// Loads the children of every resource it descends into. Direct children are all checked
		// before any subtree is searched.
		NdDevResource[] children = getResources();
		if (children.length == 0)
			return false;
		if (resourceClass == null)
			return true;
		for (int i = 0; i < children.length; i++)
		{
			if (resourceClass.isInstance(children[i]))
				return true;
		}
		if (descend == false)
			return false;
		for (int i = 0; i < children.length; i++)
		{
			NdDevResource child = children[i];
			if (filterClass == null || filterClass.isInstance(child))
			{
				if (child.hasMatchingResources(resourceClass, descend,
						filterClass))
					return true;
			}
		}
		return false;
	}
	
	protected final NdDevResource[] getLoadedResources(Class resourceClass) 
	{
		// A null class returns all children and, unlike the typed case, loads them first.
		if (resourceClass == null)
			return getResources();
		NdDevResource[] loadedChildren = getLoadedResources();
		if (loadedChildren.length == 0)
			return NO_RESOURCES;
		Vector vector = new Vector();
		for (int i=0; i < loadedChildren.length; i++)
		{
			if (resourceClass.isInstance(loadedChildren[i]))
				vector.addElement(loadedChildren[i]);
		}
		NdDevResource[] tReturn;
			
		// if the class is a NdDevResource subclass, create an array of that class
		if (NdDevResource.class.isAssignableFrom(resourceClass))
			tReturn = (NdDevResource[])Array.newInstance(resourceClass, vector.size());
		else
			tReturn = new NdDevResource[vector.size()];
		
		vector.copyInto(tReturn);
		return tReturn;
	}

	/**
	 * Returns the child resources of the given class, or an empty array if there are none.
	 * Triggers a load if resources have not already been loaded.
	 */
	public NdDevResource[] getResources(Class resourceClass)
	{
		boolean lockAcquired = acquireProjectLock();
		try
		{
			synchronized (childResources)
			{
				if (!areResourcesLoaded())
					loadChildResources();				
			}
			return getLoadedResources(resourceClass);
		}
		finally
		{
			if (lockAcquired)
				releaseProjectLock();
		}
	}
	
	/**
	 * Traverse resources and return list of resources which are instances of any of the classes in the class list.
	 */
	public NdDevResource[] getResources(Class[] classList)
	{
		Vector vector = new Vector();
		
		NdDevResource[] children = getResources();
		for (int i=0; i<children.length; i++)
		{
			NdDevResource tResource = children[i];
			
			if (tResource.isInstanceOf(classList) == true)
			{
				vector.addElement(tResource);
			}
		}
		
		NdDevResource[] tReturn = new NdDevResource[vector.size()];
		vector.copyInto(tReturn);
		
		return tReturn;
	}


	/**
	 * An empty class list matches nothing.
	 */
	public boolean isInstanceOf(Class[] classes)
	{
		int len = classes.length;
		for (int i=0; i<len; i++)
		{
			if (classes[i].isInstance(this)==true) return true;
		}
		return false;
	}

	/** Private recursive helper method. */
	private NdDevResource[] collectLoadedResources(Class resourceClass, Class filterClass)
	{
		Vector resources = new Vector();
		// Includes this resource itself when it matches. Children outside filterClass are tested
		// themselves but not descended into. Only already loaded children are visited.
		if (resourceClass.isInstance(this))
			resources.addElement(this);
		NdDevResource[] children = getLoadedResources();
		for (int i=0; i<children.length; i++)
		{
			NdDevResource tResource = children[i];

			if (filterClass == null || filterClass.isInstance(tResource))
			{
				NdDevResource[] childChildren = tResource.collectLoadedResources(resourceClass, filterClass);
				for (int j=0; j<childChildren.length; j++)
					resources.addElement(childChildren[j]);
			}
			else
			{
				if (resourceClass.isInstance(tResource))
					resources.addElement(tResource);
			}
		}
		NdDevResource[] tReturn = new NdDevResource[resources.size()];
		resources.copyInto(tReturn);

		return tReturn;
	}

	/**
	 * Traverse resources and return list of resources which are instances of given class.
	 *
	 * This call does not force a load of child resources.  It only gets the aleady loaded ones.
	 */
	public NdDevResource[] getAllLoadedResources(Class resourceClass)
	{
		return collectLoadedResources(resourceClass, null);
	}

	/**
	 * Compares by identity, unlike Vector.removeElement, which uses equals().
	 */
	private int indexOfResource(NdDevResource resource, NdDevResource[] children)
	{
		for (int i = 0; i < children.length; i++)
		{
			if (children[i] == resource)
				return i;
		}
		return -1;
	}
	/**
	 * If this resource contains the given resource as a direct child,
	 * the index of that resource is returned. If this resource doesn't
	 * contain the given resource, returns -1.
	 */
	public int indexOf(NdDevResource resource)
	{
		return indexOfResource(resource, getResources());
	}

	/**
	 * If this resource contains the given resource as a direct child,
	 * the index of that resource among the specified class of children
	 * is returned. 
	 *
	 * If this resource doesn't contain the given resource at all, returns -1.
	 */
	public int indexOf(NdDevResource resource, Class childClass)
	{
		return indexOfResource(resource, getResources(childClass));
	}

	/**
	 * Return named resource of given class.
	 *
	 * This does NOT recurse.  Only direct children are searched.
	 */
	public final NdDevResource getNamedResource(String name, Class resourceClass)
	{
		NdDevResource[] children = getResources();
		int len;
		NdDevResource tResource;

		len = children.length;
		for (int i=0; i<len; i++)
		{
			tResource = children[i];
			if (resourceClass.isInstance(tResource))
			{
				if (name.equals(tResource.getName()))
					return tResource;
			}
		}
		return null;
	}

	/**
	 * Return resource matching given name and class.
	 *
	 * This method recurses.  If a resource is found matching the name and class, it is returned.
	 */
	public NdDevResource lookupResourceByName(String name, Class resourceClass)
	{
		return lookupResourceByName(name, resourceClass, null);
	}

	/**
	 * Return resource matching given name and class.
	 *
	 * If resource types are given, only children of those types are searched
	 * recursively; other children are only matched directly.
	 */
	public NdDevResource lookupResourceByName(String name, Class resourceClass, Class[] resourceTypes)
	{
		if (name == null || name.length() == 0)
			return null;

		// This resource is checked first, then the children in order, depth first; the first match
		// wins. With resourceTypes null every child is descended into. Otherwise children of other
		// types are only compared directly.
		if (resourceClass.isInstance(this) && name.equals(getNameContent().toString()))
			return this;

		NdDevResource[] children = getResources();

		int len = children.length;
		for (int i=0; i<len; i++)
		{
			NdDevResource tResource = children[i];

			boolean searchResource = true;

			if (resourceTypes != null)
			{
				searchResource = false;

				int typeCount = resourceTypes.length;
				for (int j=0; j<typeCount; j++)
				{
					if (resourceTypes[j].isInstance(tResource))
					{
						searchResource = true;
						break;
					}
				}
			}

			if (searchResource)
			{
				NdDevResource foundChild = tResource.lookupResourceByName(name, resourceClass, resourceTypes);

				if (foundChild != null)
					return foundChild;
			}
			else
			{
				if (resourceClass.isInstance(tResource) && name.equals(tResource.getNameContent().toString()))
					return tResource;
			}
		}

		return null;
	}

	public NdDevResource lookupResourceByLocation(NdLocation location, Class resourceClass, Class[] resourceTypes)
	{
		if (location == null)
			return null;

		if (resourceClass.isInstance(this) && getAbsoluteLocation().equals(location))
			return this;

		NdDevResource[] children = getResources();

		int len = children.length;
		for (int i=0; i<len; i++)
		{
			NdDevResource tResource = children[i];

			boolean searchResource = true;

			if (resourceTypes != null)
			{
				searchResource = false;

				int typeCount = resourceTypes.length;
				for (int j=0; j<typeCount; j++)
				{
					if (resourceTypes[j].isInstance(tResource))
					{
						searchResource = true;
						break;
					}
				}
			}

			if (searchResource)
			{
				NdDevResource foundChild = tResource.lookupResourceByLocation(location, resourceClass, resourceTypes);

				if (foundChild != null)
					return foundChild;
			}
			else
			{
				if (resourceClass.isInstance(tResource) && location.equals(tResource.getAbsoluteLocation()))
					return tResource;
			}
		}

		return null;
	}

	public boolean matchesId(String id)
	{
		return getId().equals(id) ? true : false;
	}

	/**
	 * Return resource matching the given resource id.
	 *
	 * This method doesn't recurse.  Only one level is searched.
	 */
	public NdDevResource getResourceById(String id)
	{
		NdDevResource[] children = getResources();

		int len = children.length;
		for (int i=0; i<len; i++)
		{
			NdDevResource tResource = children[i];

			if (tResource.matchesId(id))
				return tResource;
		}

		return null;
	}

	public NdDevResource lookupSubResourceAtInternalLocation(NdLocation relativeLocation)
	{
		// Each internal component is a child id one level further down. Example: components [a, b]
		// return child b of child a. A missing step returns null, and no components return this
		// resource.
		advAssert(relativeLocation.isInternal());

		NdDevResource tResource = this;

		String[] internalComponents = relativeLocation.getComponents();

		int len = internalComponents.length;
		for (int i=0; i<len; i++)
		{
			String id = internalComponents[i];

			tResource = tResource.getResourceById(id);
			if (tResource == null)
				break;
		}
		
		return tResource;
	}

	public NdDevResource lookupResourceForWrappedObject(Object wrappedObject)
	{
		return lookupResourceForWrappedObject(wrappedObject, NdDevResourceFilter.ALLOW_ALL);
	}

	public NdDevResource lookupResourceForWrappedObject(Object wrappedObject, NdDevResourceFilter filter)
	{
		// The filter only decides whether a match is returned; every child is still searched,
		// which can load the whole subtree.
		if (getWrappedObject() == wrappedObject && filter.isResourceAllowed(this))
			return this;

		NdDevResource[] children = getResources();

		int len = children.length;
		for (int i=0; i<len; i++)
		{
			NdDevResource tResource = children[i];

			NdDevResource foundResource = tResource.lookupResourceForWrappedObject(wrappedObject, filter);

			if (foundResource != null)
				return foundResource;
		}

		return null;
	}

	/** Get the resources at the given index position. */
	public NdDevResource getResource(int index)
	{
		boolean lockAcquired = acquireProjectLock();
		try
		{
			synchronized (childResources)
			{
				if (!areResourcesLoaded())
					loadChildResources();
			}
			// An index outside 0..count-1 throws ArrayIndexOutOfBoundsException.
			return (NdDevResource) childResources.elementAt(index);
		}
		finally
		{
			if (lockAcquired)
				releaseProjectLock();
		}
	}

	/** Get the number of resources contained in this resource. */
	public int getResourceCount()
	{
		boolean lockAcquired = acquireProjectLock();
		try
		{
			synchronized (childResources)
			{
				if (!areResourcesLoaded())
					loadChildResources();
			}
			return (childResources.size());
		}
		finally
		{
			if (lockAcquired)
				releaseProjectLock();
		}
	}

	/** Find the nearest ascending resource that matches the given class. */
	public final NdDevResource findNearestAscendingResource(Class Klass)
	{
		// Starts with this resource itself; findNearestAncestorResource starts with the parent.
		NdDevResource ParentResource = this;

		for (; ParentResource != null;
			ParentResource = ParentResource.getParentResource())
		{
			if (Klass.isInstance(ParentResource))
				break;
		}

		return ParentResource;
	}

	/** Find the nearest ancestor resource that matches the given class. */
	public final NdDevResource findNearestAncestorResource(Class Klass)
	{
		NdDevResource parentResource = getParentResource();

		if (parentResource != null)
			return parentResource.findNearestAscendingResource(Klass);
		return null;
	}

	public final boolean isDescendentOf(NdDevResource descendent)
	{
		// Also true when the argument is this resource itself.
		for (NdDevResource ancestor = this;
			ancestor != null;
			ancestor = ancestor.getParentResource())
		{
			if (ancestor == descendent)
				return true;
		}
		return false;
	}


	/**
	 * Returns true if this resource is the top level resource
	 * of the underlying repository item.
	 */
	public boolean isStorageContainer()
	{
		// A resource is a storage container exactly when it has a prom item.
		return (getPromItem() != null);
	}

	/** Walks our way up to the top of the resource chain. */
	public final NdDevResource getStorageContainer()
	{
		// Stops at the first resource with a prom item. If there is none, it returns the topmost
		// ancestor, so the result is never null.
		NdDevResource resource = this;

		while (!resource.isStorageContainer())
		{
			NdDevResource parent = resource.getParentResource();

			if (parent == null)
				break;
			resource = parent;
		}
		storageContainer = resource;
		return storageContainer;
	}

	/**
	 * Returns the absolute location in the repository of the
	 * entity of this resource's storage container.
	 */
	public NdLocation getStorageContainerAbsoluteLocation()
	{
		NdDevResource storageContainer = getStorageContainer();
		
		if (storageContainer != null)
		{
			NdRomEntry romEntry = storageContainer.getRomEntry();
			
			if (romEntry != null)
			{
				return romEntry.getLocation();
			}
		}
		
		return null;
	}

	/**
	 * Returns the project-relative location in the repository of the
	 * entity of this resource's storage container.
	 */
	public final NdLocation getStorageContainerProjectRelativeLocation()
	{
		NdDevResource storageContainer = getStorageContainer();
		
		if (storageContainer != null)
		{
			NdRomEntry romEntry = storageContainer.getRomEntry();
			
			if (romEntry instanceof NdPromEntry)
			{
				NdPromEntry promEntry = (NdPromEntry) romEntry;
				
				try
				{
					return NdPromProjectUtil.getRelativeLocation(promEntry);
				}
				catch (NdRomException e)
				{
					// return null
				}
			}
		}
		
		return null;
	}

	/**
	 * Returns an internal-only NdLocation that identifies this resource
	 * relative to its parent. Should be null for storage container
	 * resources.
	 */
	public NdLocation getInternalLocation()
	{
		// Example: storage container C holding child a, which holds b. C has no internal location,
		// a's is [a], and b's is [a, b], built from getId() at each level.
		NdLocation internalLocation;

		if (isStorageContainer())
		{   // storage containers don't get internal locations
			internalLocation = null;
		}
		else
		{   // non-storage containers (within a storage container) should
			 // have internal locations
			NdDevResource parent = getParentResource();
			NdLocation parentLoc = null;
	
			if (parent != null)
				parentLoc = parent.getInternalLocation();
			if (parentLoc != null)
			{
				internalLocation = parentLoc.appendInternalComponent(
						getId());
			}
			else
			{
				internalLocation = NdLocationFactory
					.createInternalLocation(getId());
			}
		}
		return internalLocation;
	}

	/**
	 * Returns an NdLocation that combines the storage location with
	 * a special internal-only component list that indicates the location
	 * of this resource within the storage container. The base location
	 * is returned as-is if this resource is a storage container.
	 */
	private NdLocation appendInternalLocation(NdLocation baseLocation)
	{
		// A null base stays null. Example: base location of C plus b's internal components [a, b]
		// addresses b inside C.
		if (baseLocation != null && !isStorageContainer())
		{
			NdLocation intLoc = getInternalLocation();
			advAssert(intLoc != null);
			baseLocation = baseLocation.
				appendInternalComponents(intLoc.getComponents());
		}
		return baseLocation;
	}

	/**
	 * Absolute location of the entity to which this resource
	 * maps in the repository.
	 *
	 * If this resource is a storage container it returns its own
	 * location; otherwise the storage container's location with
	 * additional internal components that reference child ids.
	 */
	public final NdLocation getAbsoluteLocation()
	{
		return appendInternalLocation(getStorageContainerAbsoluteLocation());
	}
	
	/**
	 * Returns the project-relative location of this resource.
	 */
	public final NdLocation getProjectRelativeLocation()
	{
		return appendInternalLocation(getStorageContainerProjectRelativeLocation());
	}

	/**
	 * Return the entity type
	 */
	public String getEntityType()
	{
		return null;
	}

	/**
	 * Return the localized entity type
	 */
	public String getLocalizedEntityType()
	{
		return null;
	}

	/**
	 * Returns the value of a ROM entry attribute of this resource, or null if
	 * the attribute is not recognized for this resource type, or if the
	 * value is null.
	 */
	public String getAttributeValue(String attributeName)
	{
		NdRepositoryEntryAttribute[] attrs =
			getEntryAttributes(new String[] {attributeName});
		return (attrs == null || attrs.length == 0 || attrs[0] == null) ?
			null : attrs[0].getAttbValue();
	}

	/**
	 * Returns an array of entry attributes corresponding to the 
	 * specified ROM entry attributes.
	 * Attributes without a value are not returned in the array.
	 */
	public NdRepositoryEntryAttribute[] getExistingEntryAttributes(String[] attrNames)
	{
		// Returns null, never an empty array, when no attribute has a value. clone() relies on
		// null to fall back to attributes copied earlier.
		NdRepositoryEntryAttribute[] attrs =
			getEntryAttributes(attrNames);
		if (attrs == null || attrs.length == 0)
			return null;

		Vector defined = new Vector(attrs.length);
		for (int i = 0; i < attrs.length; i++) 
		{
			if ((attrs[i] != null) && (attrs[i].getAttbValue() != null))
				defined.addElement(attrs[i]); 
		}
		if (defined.size() == 0)
			return null;
		attrs = new NdRepositoryEntryAttribute[defined.size()];
		defined.copyInto(attrs);
		return attrs;
	}

	/**
	 * Returns an array of entry attributes corresponding to the specified
	 * ROM entry attributes. If an attribute is not recognized
	 * for this resource type, or if its value is null, its element in the array
	 * returned will be null as well.
	 */
	public NdRepositoryEntryAttribute[] getEntryAttributes(String[] attributeNames)
	{
		NdRomEntry romEntry = getRomEntry();

		if (romEntry != null)
		{
			try
			{
				// Authorization failures quietly return null. Other repository errors are logged
				// unless known, then also return null.
				return romEntry.getEntryAttributes(attributeNames);
			}
			catch (NdPromAuthorizationException e)
			{
				return null;
			}
			catch (NdRomException e)
			{
				if (!getResourceManager().getBuilderContext().getRepositories().isKnownError(e))				
					logException(e);
				return null;
			}
		}
		else
			return null;
	}

	/**
	 * Sets entry attributes
	 */
	public void setEntryAttributes(NdRepositoryEntryAttribute[] attributes)
	{
		NdRomEntry romEntry = getRomEntry();
		// Entries that cannot set attributes are left unchanged. Failures are shown to the user,
		// not thrown.
		if (romEntry instanceof NdRomEntryAttributesSetter)
		{
			try
			{
				((NdRomEntryAttributesSetter)romEntry).setEntryAttributes(attributes);
			}
			catch (NdRomException e)
			{
				getResourceManager().getErrorManager().showException(e);
			}
		}
	}

	/**
	 * Return the named entry Attribute.
	 */
	public String getEntryAttribute(String name)
	{
		NdRepositoryEntryAttribute[] attrs = getEntryAttributes(new String[] {name});
		// A value is returned only when exactly one attribute comes back.
		return (attrs != null && attrs.length == 1) ? attrs[0].getAttbValue() : null;
	}

	/**
	 * Sets the named entry Attribute
	 */
	public void setEntryAttribute(String name, String value)
	{
		NdRepositoryEntryAttribute attribute = new NdRepositoryEntryAttribute(name, value);
		setEntryAttributes(new NdRepositoryEntryAttribute[] {attribute});
	}

	/**
	 * Determines if the resource has been marked as 'released'.
	 */
	public boolean isReleased()
	{
		// Read once and cached in the flags. Later changes to the attribute are not seen unless
		// FLAG_RELEASED_CHECKED is cleared. Only the exact text "true" counts as released.
		if(!isReleasedChecked()) 
		{
			String released = getAttributeValue("isReleased");
			setReleasedFlag((released!= null) && (released.equals("true")));
			setReleasedChecked(true);
		}
		
		return isReleasedFlag();
	}

	/**
	 * Returns true if this resource is capable of at least one category
	 * of management properties.
	 */
	public boolean isManagementPropertiesCapable()
	{
		return (isEntryManagementPropertiesCapable()
				|| isProjectManagementPropertiesCapable()
				|| isTemplateManagementPropertiesCapable()
				|| isProviderManagementPropertiesCapable()
				|| isInstanceManagementPropertiesCapable()
				|| isEntityContentManagementPropertiesCapable());
	}

	public boolean isManagementPropertiesReadAllowed()
	{
		try
		{
			NdRomEntry romEntry = getRomEntry();

			// No ROM entry means nothing to protect, so reading is allowed. A non-prom entry is
			// refused. Reading needs both the read and the list authorization, and any repository
			// error refuses.
			if (romEntry == null)
			{
				return true;
			}
			else if (!(romEntry instanceof NdPromEntry))
			{
				return false;
			}
			else
			{
				NdPromEntry promEntry = (NdPromEntry) romEntry;

				boolean mayReadMgmtProps =
					romEntry.isOperationAuthorized(
					NdRomAuthorizationRequestFactory
						.newPromEntryManagementPropertiesReadRequest(
							promEntry));
				
				if (mayReadMgmtProps)
				{
					mayReadMgmtProps =
						romEntry.isOperationAuthorized(
							NdRomAuthorizationRequestFactory
								.newPromEntryManagementPropertiesListRequest(
									promEntry));
				}			
				return mayReadMgmtProps;
			}
		}
		catch (NdRomException e)
		{
			return false;
		}
	}

	/**
	 * Returns true if this resource can maintain its entry
	 * management properties.
	 */
	public boolean isEntryManagementPropertiesCapable()
	{
		return false;
	}

	/**
	 * Retrieves the Entry Management Properties associated with this
	 * resource. This method only yields non-<CODE>null</CODE>
	 * results on resource that are capable of maintaining
	 * these properties.
	 */
	public NdInstantiation getEntryManagementProperties()
	{
		if (isEntryManagementPropertiesCapable()
			&& getPromItem() != null)
		{
			try
			{
				return getPromItem().getEntryManagementProperties();
			}
			catch (NdRomException e)
			{
				logException(e);
				return null;
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns true if this resource can maintain its project 
	 * management properties.
	 */
	public boolean isProjectManagementPropertiesCapable()
	{
		return false;
	}

	/**
	 * Retrieves the Project Management Properties associated with this resource.
	 * This method only yields non-<CODE>null</CODE> results on resources
	 * that are capable of maintaining these properties.
	 */
	public NdInstantiation getProjectManagementProperties()
	{
		return null;
	}

	/**
	 * Returns true if this resource can maintain its template
	 * management properties.
	 */
	public boolean isTemplateManagementPropertiesCapable()
	{
		return false;
	}

	/**
	 * Retrieves the Template Management Properties associated with this resource.
	 * This method only yields non-<CODE>null</CODE> results on
	 * resources that are capable of maintaining these properties.
	 */
	public NdInstantiation getTemplateManagementProperties()
	{
		return null;
	}

	/**
	 * Returns true if this resource can maintain its template
	 * provider management properties.
	 */
	public boolean isProviderManagementPropertiesCapable()
	{
		return false;
	}

	/**
	 * Retrieves the Provider Management Properties associated with this
	 * resource. This method only yields non-<CODE>null</CODE>
	 * results on resources that are capable of maintaining
	 * these properties.
	 */
	public NdInstantiation getProviderManagementProperties()
	{
		return null;
	}

	/**
	 * Returns true if this resource can maintain its template instance
	 * management properties.
	 */
	public boolean isInstanceManagementPropertiesCapable()
	{
		return false;
	}

	/**
	 * Retrieves the Instance Management Properties associated with this resource.
	 * This method only yields non-<CODE>null</CODE> results on
	 * resources that are capable of maintaining these properties.
	 */
	public NdInstantiation getInstanceManagementProperties()
	{
		return null;
	}

	/**
	 * Returns true if this resource can maintain instance management
	 * properties associated with its contents.
	 */
	public boolean isEntityContentManagementPropertiesCapable()
	{
		return false;
	}

	/**
	 * Retrieves the Entity Content Management Properties associated with
	 * with the contents of this resource.
	 *
	 * This method only yields non-<CODE>null</CODE> results on
	 * resources that are capable of maintaining these properties.
	 */
	public NdInstantiationElement getEntityContentManagementProperties()
	{
		return null;
	}

	protected String[] getManagementPropertyNames()
	{
		NdPromItem promItem = getPromItem();

		if (promItem != null)
		{
			try
			{
				return promItem.getManagementPropertyNames();
			}
			catch (NdRomException e)
			{
				logException(e);
				return null;
			}
		}
		else
			return null;
	}

	protected String getManagementPropertyValue(String name)
	{
		try
		{
			NdPromItem promItem = getPromItem();

			// Without a prom item the value is looked up on the wrapped object.
			return NdPromManagementPropertyUtil
				.lookupManagementPropertyValue(
					promItem != null ? promItem : getWrappedObject(),
					name);
		}
		catch (NdRomException e)
		{
			logException(e);
			return null;
		}
	}

	public boolean isSaveAllowed()
	{
		return isStorageContainer();
	}

	/** Return the resource modified flag. */
	public boolean isModified()
	{
		return getFlag(FLAG_MODIFIED);
	}

	/** Set the resource modified flag. */
	public void setModified(boolean modified)
	{
		// A read-only resource refuses every change to the flag, including clearing it. Setting it
		// drops the cached image so getEnabledImage() rebuilds it.
		if (getFlag(FLAG_MODIFIED) != modified)
		{
			if (isReadOnly())
			{
				return;
			}
			setFlag(FLAG_MODIFIED, modified);
			if (modified)
				enabledImage = null;
		}
	}

	/**
	 * Returns <CODE>true</CODE> if this type of resource can be
	 * copied or cut to the clipboard and pasted, elsewhere.
	 */
	public boolean isTransferable()
	{
		return false;
	}
		
	public boolean canCopy() 
	{
		boolean canCopy = isTransferable();
		if (canCopy) 
		{
			canCopy = isReadAllowed();
			if (canCopy && getRomEntry() instanceof NdPromEntry)
				canCopy = isManagementPropertiesReadAllowed();
		}
		
		// Logically deleted resources are refused only while versioning is initialized.
		if (canCopy && getResourceManager().getBuilderContext().getVersioning().isInitialized())
			canCopy = !isLogicallyDeleted();

		return canCopy;
	}

	/**
	 * Returns <CODE>true</CODE> indicating that the current resource can be a destination for a paste operation.
	 * 
	 * @nd.description Check whether pasting is allowed at the resource level. Subclasses may override the method.
	 */
	public boolean canPaste()
	{
		return isTransferable() && !(getResourceManager().isAdvisorWorkflowActive());
	}

	/**
	 * Returns <CODE>true</CODE> if the current resource can be cut.
	 * If the canCopy() and canDelete() methods for the resource both return <CODE>true</CODE>
	 * for this resource, then this method returns <CODE>true</CODE>, otherwise,
	 * <CODE>false</CODE> is returned.
	 * 
	 * @nd.condition The canCopy() and canDelete() methods must also return
	 * <CODE>true</CODE> for the given resource for it to be cut.
	 */
	public boolean canCut() {
		return canCopy() && canDelete();
	}

	/** Returns <CODE>true</CODE> Can the current resource be deleted?
	 * 
	 * 
	 * @nd.description Return true if this resource can be deleted. This may be false for non-editable items or if the resource
	 * is not transferable, or if the resource is synthetic, or if the resource is read-only.
	 *
	 * @return true if this resource can be deleted, false otherwise.
	 */
	public boolean canDelete()
	{
		boolean canDelete;
		boolean canDPSDelete;

		// Storage containers follow the global delete command's enabled state; other resources
		// follow isReadOnly().
		if (isStorageContainer())
			canDPSDelete = getResourceManager().getBuilderContext()
				.getCommandManager().getDeleteCommand().isEnabled();
		else 
			canDPSDelete = !(isReadOnly());
		canDelete = isTransferable() && !(isSynthetic()) &&
		   canDPSDelete && !(getResourceManager().isAdvisorWorkflowActive());

		if (canDelete)
			canDelete = canPerformDeleteInVersioningSystem();

		return canDelete;
	}

	/** Return the 'Modal Editor' flag for this resource. */
	public boolean isModalEditorRequired()
	{
		return false;
	}

	/** Return the editor class name for this resource. */
	public String getEditorClassName()
	{
		return deriveEditorClassName();
	}

	/** Return the editor class name for a resource class. */
	static String deriveEditorClassNameFor(Class nsDevResourceClass)
	{
		// Example: class a.b.Foo gives the editor class name a.b.FooEditor.
		StringBuffer buf = new StringBuffer();

		buf.append(nsDevResourceClass.getName());
		buf.append("Editor");

		return buf.toString();
	}

	/** Returns the default editor class name for this resource class. */
	protected final String deriveEditorClassName()
	{
		return deriveEditorClassNameFor(getClass());
	}

	/** Return the resource associated with this resource. */
	public NdDevResource getResourceToEdit()
	{
		// Walks up until a resource whose editor class can be loaded. A resource that is not a
		// distinguished innovator resource and whose parent is a SRL template is replaced by that
		// parent first.
		NdDevResource ResourceToEdit = this;

		while (ResourceToEdit != null)
		{
			if ((!(ResourceToEdit instanceof NdDevDistinguishedInnovatorResource)))
			{
				NdDevResource tParent = ResourceToEdit.getParentResource();
				if (tParent instanceof NdDevSrlTemplateResource)
					ResourceToEdit = tParent;
			}

			String editorClassName = ResourceToEdit.getEditorClassName();
			if (editorClassName != null)
			{
				NdClassLoadingContext classLoadingContext = getResourceManager().getBuilderContext().getClassLoading();
				try
				{
					classLoadingContext.classForName(editorClassName);
					break;
				}
				catch (ClassNotFoundException e)
				{
				}
			}

			ResourceToEdit = ResourceToEdit.getParentResource();
		}

		NdDevProjectResource projectResource = getResourceManager().getBuilderContext().getProjectManager().getProjectResource();

		// Falling back to the current project resource from any other resource yields null.
		if (ResourceToEdit == projectResource && this != projectResource)
			ResourceToEdit = null;

		return ResourceToEdit;
	}

	/**
	 * Returns the the most appropriate resource to open/view in an editor relative to the current
	 * project. The corresponding resource in the current project context is returned if this
	 * resource belongs to another project.
	 *
	 * Also See getResourceToEdit()
	 */
	public NdDevResource getCorrespondingResourceToEdit()
	{
		if(isOlderVersion()) return this;
		NdDevProjectResource projectResource = getResourceManager().getBuilderContext().getProjectManager().getProjectResource();
		if(projectResource != null)
		{
			// Resources of the current project or of the same prom project are returned as they
			// are; only others are looked up in the current project context.
			boolean isSameProject = projectResource.equals(getProject());
			boolean isSameSubSystem =
			  getProject() != null && getProject().getPromProject() != null &&
			  projectResource.getPromProject().equals(getProject().getPromProject());

			if (!isSameProject && !isSameSubSystem)
			{
				NdDevResource corresponding =
				  lookupCorrespondingResourceInProjectContext();
				if (corresponding != null)
				{
					return corresponding;
				}
			}
		}
		return this;
	}

	/**
	 * This method looks for a corresponding resource in the
	 * current project context through the resource manager.
	 * This method can return null, e.g. when there is no
	 * current project resource.
	 */
	public NdDevResource lookupCorrespondingResourceInProjectContext()
	{
		NdDevResourceManager resourceManager = getResourceManager();
		if (resourceManager.getBuilderContext().getProjectManager().getProjectResource() != null)
		{
			NdDevResource corresponding =
				resourceManager.findProjectResource(this);
			if (corresponding != null)
				return corresponding;
		}
		return null;
	}

	/** Return the properties item name for this resource */
	public String getItemName()
	{
		return getDisplayName();
	}

	/** Return the resource classes which can be edited in a grid. */
	public Class[] getUserEditableResourceClasses()
	{
		return new Class[0];
	}

	/** Returns true if undo is supported, false if not. */
	public boolean isUndoSupported(int commandID)
	{
		// On storage containers undo is refused only for command ids 0 and 1; all other ids, and
		// all other resources, allow undo.
		return
			(commandID != 0  &&  commandID != 1)  ||
			(isStorageContainer() == false);
	}

	/**
	 * Determines whether this is a temporary resource.
	 * A temporary resource has no mapping in the parent's wrapped
	 * object.
	 */
	public final boolean isTemporary()
	{
		return getFlag(FLAG_TEMPORARY);
	}

	/**
	 * Sets whether this is a temporary resource.
	 * Removes the wrapped object from the parent's wrapped object, or
	 * inserts it again, accordingly.
	 */
	public void setTemporary(boolean isTemp)
	{
		// The parent's wrapped object is updated only when the value changes and both a wrapped
		// object and a parent exist. The flag itself is always set.
		if (isTemporary() != isTemp
			&& wrappedObject != null)
		{
			NdDevResource parentResource = getParentResource();
			if (parentResource != null)
			{
				if (isTemp == true)
				{
					try
					{
						setSynchronizingWrappedObject(true);
						parentResource.syncWrappedEntityRemove(wrappedObject);
					}
					finally
					{
						setSynchronizingWrappedObject(false);
					}
				}
				else
				{
					int index = parentResource.computeInsertionIndex(this, parentResource.indexOf(this));
					try
					{
						setSynchronizingWrappedObject(true);
						parentResource.syncWrappedEntityInsertAt(wrappedObject, index);
					}
					finally
					{
						setSynchronizingWrappedObject(false);
					}
				}
			}
		}
		setFlag(FLAG_TEMPORARY, isTemp);
	}
	
	/**
	 * Sets whether this is a synthetic resource.
	 */
	public void setSynthetic(boolean isSynth)
	{
		setFlag(FLAG_SYNTHETIC, isSynth);
	}

	/**
	 * Determines whether this resource is a synthetic resource.
	 */
	public boolean isSynthetic()
	{
		return getFlag(FLAG_SYNTHETIC);
	}

	/**
	 * Returns true if this resource is read-only
	 */
	public boolean isReadOnly()
	{
		// Checks run in order: command authorization, write permission, the versioning system,
		// then the read-only flag. The versioning system is asked only when the flag alone would
		// not already say read-only.
		if (!getResourceManager().getAdvisorBuilderACManager2().checkCommandAuthorized(
			getResourceManager().getBuilderContext(),
			getResourceManager().getAdvisorCommands().getItemCommands().getUpdateCommand(), this))
		{
			return true;
		}
		else if (!isWriteAllowed())
		{
			return true;
		}
		else if (!getFlag(FLAG_READ_ONLY) && isReadOnlyInVersioningSystem())
		{
			return true;
		}
		return getFlag(FLAG_READ_ONLY);
	}
	
	/**
	 * Returns true if this resource is possibly write-able.
	 * The result is cached.
	 * @return true if resource is writable
	 */
	public boolean isWriteAllowed()
	{
		// Both answers are cached. A repository error returns false without caching, so the next
		// call asks again. resetWriteAllowedCache() clears the cache.
		if (writeAllowed != null) return writeAllowed.booleanValue();
	
		// Check for write access
		try
		{
			boolean allowed = NdIdeRepositorySupport.canWrite(this);
			writeAllowed = (allowed ? Boolean.TRUE : Boolean.FALSE);
			return allowed;
		}
		catch(NdRomException e)
		{
			return false; // if we cannot resolve permission for this resource, assume false
		}
	}
	
	 void resetWriteAllowedCache()
	{
		 writeAllowed = null;
	}

	public boolean isManagementPropertiesWriteAllowed()
	{
		try
		{
			NdRomEntry romEntry = getRomEntry();

			// A missing ROM entry, or a prom entry whose holder has no ROM entry yet, is treated
			// as writable. Errors refuse.
			if(romEntry == null)
			{
				return true;
			}
			else if ((romEntry instanceof NdPromEntry) && (((RomEntryHolder) romEntry).getRomEntry() == null))
			{
				return true;
			}
			else
			{
				boolean canWriteUI;

				canWriteUI = ProjectPathUtil.checkAccess(romEntry, new AccessMode(1));
				if (canWriteUI && romEntry instanceof NdPromItem)
					canWriteUI = romEntry.isOperationAuthorized(
						NdRomAuthorizationRequestFactory
						.newPromEntryManagementPropertyValuesWriteRequest((
												NdPromEntry)romEntry,null, null));
				return canWriteUI;
			}
		}
		catch (NdRomException e)
		{
			return false;
		}
	}

	public boolean isReadAllowed()
	{
		try
		{
			NdRomEntry romEntry = getRomEntry();

			if(romEntry == null)
			{
				return true;
			}
			else if ((romEntry instanceof NdPromEntry) && (((RomEntryHolder) romEntry).getRomEntry() == null))
			{
				return true;
			}
			else if (this instanceof NdDevRepositoryFolderResource)
			{
				return true;
			}
			else
			{
				boolean canReadUI;
				canReadUI = ProjectPathUtil.checkAccess(romEntry, new AccessMode(0));
				if (canReadUI && romEntry instanceof NdPromItem)
				{
					NdPromItem promItem = (NdPromItem)romEntry;
					canReadUI =  romEntry.isOperationAuthorized(NdRomAuthorizationRequestFactory.newPromItemContentReadRequest(promItem));
					if(canReadUI)
					{
						canReadUI =  romEntry.isOperationAuthorized(NdRomAuthorizationRequestFactory.newRomItemContentReadRequest(promItem));
					}
				}
				return canReadUI;
			}
		}
		catch (NdRomException e)
		{
			return false;
		}
	}

	/**
	 * Sets the readOnly flag of the resource
	 */
	public void setReadOnly(boolean readOnly)
	{
		setFlag(FLAG_READ_ONLY, readOnly);
	}

	/**
	 * Return true if the ROM entry of the storage container
	 * is protected.
	 */
	public boolean isProtected() throws NdRomException
	{
		// getStorageContainer() never returns null, so only the ROM entry can be missing.
		NdRomEntry romEntry = getStorageContainer().getRomEntry();
		return (romEntry != null && 
		            romEntry.isProtected());
	}


	/**
	 * Return true if this resource is innovated.
	 */
	protected boolean isInnovated()
	{
		return false;
	}

	/**
	 * Return true if the resource represents an item
	 * that is needed for compile.
	 */
	public boolean isNeededForCompile()
	{
		return true;
	}

	/**
	 * @return true if this is a Template or template child resource
	 */
	public boolean isContainedByTemplate()
	{
		return (getStorageContainer() instanceof NdDevTemplateResource);
	}
	
	/**
	 * Retrieve the execution entity of this resource.
	 */
	public Object lookupExecutionEntity()
	{
		return null;
	}

	/**
	 * Returns true if runtime breakpoints can
	 * be set on this resource.
	 */
	public boolean isBreakable()
	{
		return false;
	}

	/**
	 * Returns the Global Breakpoint Manager.
	 */
	public NdDevBreakpointManager getBreakpointManager()
	{
		return getResourceManager().getBuilderContext().getBreakpoints();
	}

	/** Create a new breakpoint. */
	public BreakpointBase newBreakpoint()
	{
		return null;
	}

	/**
	 * Returns true if watches can
	 * be set on this resource.
	 */
	public boolean isWatchable()
	{
		return false;
	}

	public final boolean isSynchronizingWrappedObject()
	{
		return getFlag(FLAG_SYNCHRONIZING_WRAPPED_OBJECT);
	}

	public final void setSynchronizingWrappedObject(boolean set)
	{
		setFlag(FLAG_SYNCHRONIZING_WRAPPED_OBJECT, set);
	}

	private boolean isLoadingResources()
	{
		return getFlag(FLAG_LOADING_RESOURCES);
	}

	private void setLoadingResources(boolean flag)
	{
		setFlag(FLAG_LOADING_RESOURCES, flag);
	}

	public boolean isShowingVisualDiff()
	{
		return getFlag(FLAG_SHOWING_VISUAL_DIFF);
	}

	public void setShowingVisualDiff(boolean showingVisualDiff)
	{
		setFlag(FLAG_SHOWING_VISUAL_DIFF, showingVisualDiff);
	}

	/**
	 * If this resource is contained in a visual diff query resource,
	 * the target info for this resource is returned.
	 */
	public NdPromDiffQueryResultsTargetInfo getDiffQueryResultsTargetInfo()
	{
		NdDevResource tParent = this;

		// Starts at the parent, not at this resource, and uses the nearest visual diff ancestor.
		while ((( tParent = ( tParent.getParentResource() ) ) != null))
		{
			if (tParent instanceof NdDevVisualDiffQueryResource)
				return (((NdDevVisualDiffQueryResource)tParent).getTargetInfo(this));
		}
		return (null);
	}

	/**
	 * Converts the given text context to a String.
	 * If the text content is null, then null is returned.
	 */
	public static String toString(NdTextContent text)
	{
		return text != null ? text.getString() : null;
	}

	/**
	 * Converts the given String value to a NdTextContent.
	 * If the string is null, then null is returned.
	 */
	public static NdTextContent toTextContent(String text)
	{
		return text != null ? new NdTextContent(text) : null;
	}

	// Text content

	/** Returns true if the comments can be kept in a weak reference because
	 * they can be regenerated from the wrapped object.
	 */
	protected boolean canRegenerateWeaklyReferencedCaches()
	{
		return getWrappedObject() != null;
	}

	/**
	 * Polls the name from its source.
	 */
	protected void syncNameContent() {}

	/**
	 * Returns the content of the object's name, or EMPTY_TEXT_CONTENT if no
	 * names are set.
	 */
	public NdTextContent getNameContent()
	{
		// The sync sets the synchronizing flag first. A setName() made from inside
		// syncNameContent() therefore stores the value without pushing it back to the wrapped
		// object. If the sync still leaves the name null, the shared EMPTY_TEXT_CONTENT is
		// returned and the next call tries again, so this method never returns null.
		if (nameContent == null && getWrappedObject() != null && isSynchronizingWrappedObject() == false)
		{
			try
			{
				setSynchronizingWrappedObject(true);
				syncNameContent();
			}
			finally
			{
				setSynchronizingWrappedObject(false);
			}
		}
		return nameContent == null ? EMPTY_TEXT_CONTENT : nameContent;
	}

	/**
	 * Returns the default-locale value of the object's name.
	 */
	public final String getName()
	{
		return toString(getNameContent());
	}

	/**
	 * Sets the object's name to the given string.
	 */
	public final void setName(String text)
	{
		setName(new NdTextContent(text));
	}

	protected void syncWrappedObjectName(NdTextContent content)
	{
	}

	/**
	 * Sets the content of the object's name.
	 */
	public void setName(NdTextContent text)
	{
		// The name is stored before the push, so a hook that reads the name back sees the new
		// value. The flag check is what ends the loop between setName and the wrapped-object sync
		// hooks.
		nameContent = text;

		if (getWrappedObject() != null && isSynchronizingWrappedObject() == false)
		{
			try
			{
				setSynchronizingWrappedObject(true);
				syncWrappedObjectName(text);
			}
			finally
			{
				setSynchronizingWrappedObject(false);
			}
		}
	}

	/**
	 * Unlike getNameContent(), this syncs even when a name is already set.
	 */
	public void resyncNameContent()
	{
		try
		{
			setSynchronizingWrappedObject(true);
			syncNameContent();
		}
		finally
		{
			setSynchronizingWrappedObject(false);
		}
	}

	/** Returns true if the name of the resource can be edited. */
	public boolean isNameEditable()
	{
		return false;
	}

	/**
	 * Polls the comments of the object to populate this resource.
	 */
	protected void syncCommentsContent() {}

	/** Returns the content of the comments field. */
	public NdTextContent getCommentsContent()
	{
		// With a wrapped object, comments are held only through a weak reference. The garbage
		// collector may clear it, and they are then synced again from the wrapped object. Without
		// one, the text is held strongly, because nothing could rebuild it.
		NdTextContent tClientText = null;

		//	Get the comment text
		if (canRegenerateWeaklyReferencedCaches())
		{
			//	This can be regenerated from the wrapped object comment.
			tClientText = fetchWeakReferencedNdTextContent(commentsContent);
			if (tClientText == null && getWrappedObject() != null && isSynchronizingWrappedObject() == false)
			{
				try
				{
					setSynchronizingWrappedObject(true);
					syncCommentsContent();
					tClientText = fetchWeakReferencedNdTextContent(commentsContent);
				}
				finally
				{
					setSynchronizingWrappedObject(false);
				}
			}
		}
		else
		{
			//	Have to store the comment on the object.
			if (commentsContent instanceof NdTextContent)
				tClientText = (NdTextContent) commentsContent;
			else if (commentsContent != null)
			{
				//	Corrupt object??
				commentsContent = new NdTextContent("<invalid>");
				tClientText = (NdTextContent) commentsContent;
			}
		}

		return tClientText;
	}

	/** Gets the default-locale value for this object's comments. */
	public final String getComments()
	{
		return toString(getCommentsContent());
	}

	/**
	 * Sets the value of this object's comments.
	 */
	public final void setComments(String text)
	{
		setComments(new NdTextContent(text));
	}

	protected void syncWrappedObjectComment(NdTextContent content)
	{
	}

	/**
	 * This sets a localized text content object.
	 */
	public void setComments(NdTextContent text)
	{
		// Whether the value is kept weakly or strongly is decided at store time, from whether a
		// wrapped object is present now.
		if (canRegenerateWeaklyReferencedCaches())
			commentsContent = createWeakReferenceToNdTextContent(text);
		else
			//	We need to store it in the commentsContent object.
			commentsContent = text;

		if (getWrappedObject() != null && isSynchronizingWrappedObject() == false)
		{
			try
			{
				setSynchronizingWrappedObject(true);
				syncWrappedObjectComment(text);
				// The cached icon name from the comments is reset only when the comment is pushed
				// to a wrapped object. Without one, the previously computed name is kept.
				commentsBasedImageName = NOT_COMPUTED;
			}
			finally
			{
				setSynchronizingWrappedObject(false);
			}
		}
	}

	/** Used to determines if this resource's comment field is visible in the properties item. */
	public boolean isCommentsFieldVisible()
	{
		return getFlag(FLAG_COMMENTS_FIELD_VISIBLE);
	}
	/** Used to set if this resource's comment field is visible in the properties item. */
	public void setCommentsFieldVisible(boolean visible)
	{
		setFlag(FLAG_COMMENTS_FIELD_VISIBLE, visible);
	}
	/** Set if the comments in the properties item are displayed or not. */
	public void setCommentsVisible(boolean commentsVisible)
	{
		setCommentsFieldVisible(commentsVisible);
	}
	/** Returns true if the attributes are expanded in the properties item. */
	public boolean areAttributesExpanded()
	{
		return getFlag(FLAG_ATTRIBUTES_EXPANDED);
	}

	/** Set if the attributes are expanded. */
	public void setAttributesExpanded(boolean areAttributesExpanded)
	{
		setFlag(FLAG_ATTRIBUTES_EXPANDED, areAttributesExpanded);
	}

	/** Returns true if the history is expanded in the properties item. */
	public boolean isHistoryExpanded()
	{
		return getFlag(FLAG_HISTORY_EXPANDED);
	}

	/** Set if the history is expanded. */
	public void setHistoryExpanded(boolean isHistoryExpanded)
	{
		setFlag(FLAG_HISTORY_EXPANDED, isHistoryExpanded);
	}

	/**
	* Returns true if the storage container of this resource is part
	* of an older (non-latest) version.
	*/
	public boolean isOlderVersion()
	{
		// Reads the flag from the storage container, so setOlderVersion() must be called on the
		// storage container for this to report it.
		NdDevResource storageContainer = this.getStorageContainer();
		if (storageContainer != null)
		{
			return storageContainer.getFlag(FLAG_OLDER_VERSION);
		}
		return false;
	}

	/**
	 * Set if resource is part of an older (non-latest) version.
	 * If so, this resource and all its ancestors take the project of the source.
	 */
	public void setOlderVersion(boolean olderVersion,  NdDevResource source)
	{
		// Marking an older version gives this resource and every ancestor the project of source.
		setFlag(FLAG_OLDER_VERSION, olderVersion);
		if( olderVersion )
		{
			project = source.getProject();
			NdDevResource parentResource = this.getParentResource();
			while (parentResource != null)
			{
				parentResource.project = project;
				parentResource = parentResource.getParentResource();
			}
		}
	}

	/** Return the type flags for this resource. */
	public int getTypeFlags()
	{
		return 15451;
	}

	/** Return the name flags for this resource. */
	public int getNameFlags()
	{
		return 5;
	}

	public boolean isTagAllowedInName(int tag)
	{
		return false;
	}

	/** Return the name checker for children of this resource. */
	public ExistingIdentifierChecker getNameCheckerForChildren()
	{
		return null;
	}

	/** Get custom string of illegal characters in addition to the default ones. */
	public String getCustomIllegalNameCharacters()
	{
		return null;
	}

	/**@nd.description This method is called when some mechanism has discovered this
	 * resource has a bad reference in one of its properties/fields.
	*/
	public void setBadReference(boolean hasBadReference)
	{
		setFlag(FLAG_BAD_REFERENCE, hasBadReference);
	}

	/**@nd.description Returns true if this resource has been marked as having
	 * a bad reference in one of its properties/fields.
	*/
	public boolean hasBadReference()
	{
		return getFlag(FLAG_BAD_REFERENCE);
	}



	private boolean isReleasedFlag()
	{
		return getFlag(FLAG_RELEASED);
	}

	private void setReleasedFlag(boolean released)
	{
		setFlag(FLAG_RELEASED, released);
	}

	private boolean isReleasedChecked()
	{
		return getFlag(FLAG_RELEASED_CHECKED);
	}

	private void setReleasedChecked(boolean checked)
	{
		setFlag(FLAG_RELEASED_CHECKED, checked);
	}

	// -----------------------------------------------------------------
	// Resource field descriptors
	// -----------------------------------------------------------------

	/**
	 * @nd.hide
	 */
	public static class NameField extends NdDevResourceNameField
	{
		protected NameField()
		{
			super("name");
		}

		@Override
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			return resource.getNameContent();
		}

		@Override
		public void setFieldValue(NdDevResource resource, NdTextContent text)
		{
			// If the name is localized, then do not modify it.
			if (hasValue(resource) == false)
				resource.setName(text);
		}

		@Override
		public boolean isTagAllowed(NdDevResource resource, int tag)
		{
			return resource.isTagAllowedInName(tag);
		}

		@Override
		public boolean isCompileOnly(NdDevResource resource)
		{
			return resource.isLocalizableNameResource();
		}

		@Override
		public boolean isLocked(NdDevResource resource)
		{
			if (hasValue(resource))
				return true;
			if (resource.isNameEditable())
				return super.isLocked(resource);
			else
				return true;
		}

		// Returns true if and only if the name is localized.
		@Override
		public boolean hasValue(NdDevResource resource)
		{
			return resource.isNameLocalized();
		}

		// Sets whether the name is localized.
		@Override
		public void setFlag2(NdDevResource resource,boolean newFlag2)
		{
			// Only localizable-name resources store the flag, and their name is synced at once so
			// the displayed text follows the attribute.
			if (isCompileOnly(resource))
			{
				resource.setEntryAttribute("isNameLocalized",
					String.valueOf(newFlag2));

				// After the entry attribute is set locally, the text content
				// on the resource must be updated.
				resource.syncNameContent();
			}
		}

		@Override
		public String readValue(NdDevResource resource)
		{
			return resource.getLocalizationStringName();
		}

		@Override
		public void writeValue(NdDevResource resource, String newValue)
		{
			if (isCompileOnly(resource))
			{
				resource.setEntryAttribute("innovatorDisplayName", newValue);

				// After the entry attribute is set locally, the text content
				// on the resource must be updated.
				resource.syncNameContent();
			}
		}
	}

	/**
	 * @nd.hide
	 */
	protected static class CommentField extends NdDevTextResourceField
	{
		protected CommentField()
		{
			super("comment");
		}

		@Override
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			return resource.getCommentsContent();
		}

		@Override
		public void setFieldValue(NdDevResource resource, NdTextContent value)
		{
			resource.setComments(value);
		}
	}

	/**
	 * @nd.hide
	 */
	protected static class ReadOnlyResourceField extends NdDevResourceField
	{
		@Override
		public void setFieldValue(NdDevResource resource, Object value)
		{
		}
	}

	/**
	 * @nd.hide
	 */
	protected static abstract class ManagementPropertiesField
		extends ReadOnlyResourceField
	{
		public abstract NdInstantiationElement getManagementProperties(NdDevResource resource);

		@Override
		public void setFieldValue(NdDevResource resource, Object value)
		{
			if (value instanceof NdInstantiation)
				applyManagementProperties(resource, (NdInstantiation) value);
		}

		public abstract void applyManagementProperties(
				NdDevResource resource, NdInstantiation element);
	}

	/**
	 * @nd.hide
	 */
	protected static class EntryManagementPropertiesField
		extends ManagementPropertiesField
	{
		@Override
		public NdInstantiationElement getManagementProperties(
				NdDevResource resource)
		{
			return resource.getEntryManagementProperties();
		}

		@Override
		public void applyManagementProperties(NdDevResource resource,
				NdInstantiation element)
		{
		}
	}

	/**
	 * @nd.hide
	 */
	protected static class ProjectManagementPropertiesField
		extends ManagementPropertiesField
	{
		@Override
		public NdInstantiationElement getManagementProperties(
				NdDevResource resource)
		{
			return resource.getProjectManagementProperties();
		}

		@Override
		public void applyManagementProperties(
				NdDevResource resource, NdInstantiation element)
		{
		}
	}

	/**
	 * @nd.hide
	 */
	protected static class TemplateManagementPropertiesField
		extends ManagementPropertiesField
	{
		@Override
		public NdInstantiationElement getManagementProperties(
				NdDevResource resource)
		{
			return resource.getTemplateManagementProperties();
		}

		@Override
		public void applyManagementProperties(
				NdDevResource resource, NdInstantiation element)
		{
		}
	}

	/**
	 * @nd.hide
	 */
	protected static class ProviderManagementPropertiesField
		extends ManagementPropertiesField
	{
		@Override
		public NdInstantiationElement getManagementProperties(
				NdDevResource resource)
		{
			return resource.getProviderManagementProperties();
		}

		@Override
		public void applyManagementProperties(
				NdDevResource resource, NdInstantiation element)
		{
		}
	}

	/**
	 * @nd.hide
	 */
	protected static class InstanceManagementPropertiesField
		extends ManagementPropertiesField
	{
		@Override
		public NdInstantiationElement getManagementProperties(
				NdDevResource resource)
		{
			return resource.getInstanceManagementProperties();
		}

		@Override
		public void applyManagementProperties(
				NdDevResource resource, NdInstantiation element)
		{
		}
	}

	/**
	 * @nd.hide
	 */
	protected static class EntityContentManagementPropertiesField
		extends ManagementPropertiesField
	{
		@Override
		public NdInstantiationElement getManagementProperties(
				NdDevResource resource)
		{
			return resource.getEntityContentManagementProperties();
		}

		@Override
		public void applyManagementProperties(
				NdDevResource resource, NdInstantiation element)
		{
		}
	}

	/**
	 * @nd.hide
	 */
	static class NestedPropertyField
		extends ReadOnlyResourceField
	{
		private ManagementPropertiesField elementSource;
		private String propertyName;

		public NestedPropertyField(ManagementPropertiesField managementProps, String propName)
		{
			elementSource = managementProps;
			propertyName = propName;
		}

        public NdInstantiationElement lookupElement(NdDevResource resource)
        {
            NdInstantiationElement parent = getContainerElement(resource);
            return parent != null ?
                    parent.lookup(propertyName) :
                    null;
        }

        public void setElementValue(NdDevResource resource, String value)
        {
            NdInstantiationElement parent = getContainerElement(resource);
            if (parent != null)
            {
                // Only valued instances take the new value. Other elements and missing containers
                // are left unchanged.
                NdInstantiationElement element =
                        parent.lookup(propertyName);
                if (element instanceof NdValuedInstance)
                    ((NdValuedInstance)element).setValue(value);
            }
        }

		private NdInstantiationElement getContainerElement(NdDevResource resource)
		{
            return elementSource.getManagementProperties(resource);
		}
	}

    /**
     * @nd.hide
     */
    static class NestedStructureField
        extends ReadOnlyResourceField
    {
        private ManagementPropertiesField elementSource;
        private String propertyName;

        public NestedStructureField(ManagementPropertiesField managementProps, String propName)
        {
            elementSource = managementProps;
            propertyName = propName;
        }

        public NdInstantiationElement lookupElement(NdDevResource resource)
        {
            NdInstantiationElement parent = getContainerElement(resource);
            return parent != null ?
                    parent.lookup(propertyName) :
                    null;
        }

        public void applyStructureChange(NdDevResource resource,
            NdStructureChangedEvent event)
        {
            NdInstantiationElement parent = getContainerElement(resource);
            if (parent != null)
            {
                NdInstantiationElement element = parent.lookup(propertyName);
                NdInstantiationElement oldChild = event.getRemovedElement();
                NdInstantiationElement newChild = event.getAddedElement();
                int index = event.getIndex();
                if (oldChild == null && newChild != null)
                    element.removeChild(element.getElement(index));
                else if (oldChild != null && newChild == null)
                {
                    if (element instanceof NdInstantiationList)
                        ((NdInstantiationList)element).insertElementAt(oldChild, index);
                    else
                        element.addElement(oldChild);
                }
                else if (oldChild != null)
                {
                    element.removeChild(element.getElement(index));
                    if (element instanceof NdInstantiationList)
                        ((NdInstantiationList)element).insertElementAt(oldChild, index);
                    else
                        element.addElement(oldChild);
                }
            }
        }

        private NdInstantiationElement getContainerElement(NdDevResource resource)
        {
            return elementSource.getManagementProperties(resource);
        }
    }

	/**
	 * @nd.hide
	 */
	protected static class CommentsGroupField
		extends NdDevResourceFieldGroup 
	{
		@Override
		public String getDisplayValue2(NdDevResource resource)
		{
			return NdStrings.get("Comments");
		}

		@Override
		public NdDevResourceField[] getSubFields()
		{
			return new NdDevResourceField[]{ FIELD_COMMENTS };
		}

		@Override
		public String getGroupLabel(NdDevResource resource)
		{
			return resource.getComments();
		}

		@Override
		public boolean isChecked(NdDevResource resource)
		{
			return resource.isCommentsFieldVisible();
		}

		@Override
		public void setChecked(NdDevResource resource, boolean value)
		{
			resource.setCommentsFieldVisible(value);
		}

		@Override
		public Icon getCheckedIcon(NdDevResource resource)
		{
			return new ImageIcon(NdDevImage.getImage("CommentsUnspecified"));
		}

		@Override
		public Icon getUncheckedIcon(NdDevResource resource)
		{
			return new ImageIcon(NdDevImage.getImage("CommentsSpecified"));
		}
		
	}

	// -----------------------------------------------------------------
	// Persisted fields
	// -----------------------------------------------------------------

	/** Name field. */
	public static final NdDevTextResourceField FIELD_NAME =
		new NameField();

	/** Comments field. */
	public static final NdDevTextResourceField FIELD_COMMENTS =
		new CommentField();

	/** Entry management properties field. */
	public static final ManagementPropertiesField
		FIELD_ENTRY_MANAGEMENT_PROPERTIES =
			new EntryManagementPropertiesField();

	/**  Project management properties field. */
	public static final ManagementPropertiesField
		FIELD_PROJECT_MANAGEMENT_PROPERTIES =
			new ProjectManagementPropertiesField();

	/**  Template management properties field. */
	public static final ManagementPropertiesField
		FIELD_TEMPLATE_MANAGEMENT_PROPERTIES =
			new TemplateManagementPropertiesField();

	/**  Provider management properties field. */
	public static final ManagementPropertiesField
		FIELD_PROVIDER_MANAGEMENT_PROPERTIES =
			new ProviderManagementPropertiesField();

	/**  Instance management properties field. */
	public static final ManagementPropertiesField
		FIELD_INSTANCE_MANAGEMENT_PROPERTIES =
			new InstanceManagementPropertiesField();

	/**  Entity content management properties field. */
	public static final ManagementPropertiesField
		FIELD_ENTITY_CONTENT_MANAGEMENT_PROPERTIES =
			new EntityContentManagementPropertiesField();

	/**  Comments group field. */
    public static final NdDevResourceFieldGroup FIELD_COMMENTS_GROUP =
		new CommentsGroupField();

	/** List of fields for this class. */
	private static final NdDevResourceField[] FIELDS =
	{
		FIELD_NAME,
		FIELD_COMMENTS,
		FIELD_ENTRY_MANAGEMENT_PROPERTIES,
		FIELD_PROJECT_MANAGEMENT_PROPERTIES,
		FIELD_TEMPLATE_MANAGEMENT_PROPERTIES,
		FIELD_PROVIDER_MANAGEMENT_PROPERTIES,
		FIELD_INSTANCE_MANAGEMENT_PROPERTIES,
		FIELD_ENTITY_CONTENT_MANAGEMENT_PROPERTIES
	};

	/** Returns an array of field metadata objects for this resource.
	 * return - array of NdDevResourceField objects
	 */
	public NdDevResourceField[] getFields()
	{
		// The array is shared by all instances, so callers must not modify it.
		return FIELDS;
	}

	public NdDevResourceField getDefaultFocusField()
	{
		return FIELD_NAME;
	}

	/**
	 * This is a read-only field used to populate the fields
	 * on the Properties page with management properties values
	 * for this entity.
	 *
	 * @nd.ignore
	 */
	public static class ManagementPropertyField
		extends NdDevTextResourceField
	{
		private String propertyName;

		public ManagementPropertyField(String name)
		{
			propertyName = name;
		}

		/** Returns the name of the management property for this field. */
		public String getPropertyName()
		{
			return propertyName;
		}

		/** Returns the field value, which is the management property value. */
		@Override
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			String value = resource.getManagementPropertyValue(propertyName);
			// A missing property value gives null, not empty content.
			return value != null ? new NdTextContent(value) : null;
		}

		/** Setting the field value has no effect. */
		@Override
		public void setFieldValue(NdDevResource resource, NdTextContent value) {}

		/** Always returns <CODE>true</CODE> since all management properties
		 * are read-only.
		 */
		public boolean isReadOnly()
		{
			return true;
		}
	}

	/**
	 * Returns true if, and only if, both parameters are null, or both
	 * are non-null and match (see matches()).
	 */
	public static boolean areMatching(NdDevResource a, NdDevResource b)
	{
		// Two nulls match. One null and one non-null never do.
		if (a == null)
			return b == null;
		if (b != null)
			return a.matches(b);
		return false;
	}
	
	/**
	 * Returns true if, and only if, 'this' corresponds to the same resource
	 * by checking classes and names of the parameters. Subclasses may override
	 * this to provide the appropriate matching semantics. Note that this method
	 * does not check for the same parent.
	 */
	public boolean matches(NdDevResource resource)
	{
		// Requires the exact same class; a subclass does not match.
		return (resource.getClass() == getClass()
				&& resource.getName().equals(getName()));
	}
	
	/**
	 * Returns true if, and only if, 'this' corresponds to the same resource
	 * by checking classes, storage container location and names of the parameters. 
	 */
	public boolean matchesByLocation(NdDevResource resource)
	{
		if (matches(resource))
		{
			if (getStorageContainerAbsoluteLocation().equals(
				resource.getStorageContainerAbsoluteLocation()))
			{
				return true;
			}
		}
		return false;
	}

	public NdIdeComparableResource getSortDevResource() {
		return (this);
	}

	// Comparison methods
	public int compareTo(NdComparable other)
	{
		return compareTo(other, useSortKeyForCompare());
	}
	public int compareTo(NdComparable other, boolean compareTwoKeys)
	{
		return compareTo(other, compareTwoKeys, false);
	}
	public int compareTo(NdComparable other, boolean compareTwoKeys, boolean trailing)
	{
		// Non-resource comparables compare as equal (0).
		if (other instanceof NdIdeComparableResource)
			return (NdIdeSortSupport.compareResources(getSortDevResource(), (NdIdeComparableResource)other, compareTwoKeys, trailing));
		return (0);
	}
	public boolean useSortKeyForCompare() { return (false); }

	public int getSortKey()
	{
		int type = -1;
		int subtype = -1;
		int navigationType = -1;
		// Entries that are not items keep -1 for type, subtype and content type.
		NdRomSchemaSupport support = getResourceManager().getBuilderContext().getRepositories().getSchemaSupport();

		NdRomEntry romEntry = getRomEntry();
		
		if (romEntry instanceof NdRomItem)
		{
            NdRomItem romItem = (NdRomItem)romEntry;
            type = support.getType(romItem);
            subtype = support.getSubType(romItem);
            navigationType = support.getContentType(romItem);
		}
		else if (romEntry instanceof NdRomVersioningDirectory)
			return (400);

		return (NdIdeSortSupport.computeSortKey(type, subtype, navigationType));
	}

	public int getBomItemSortKey()
	{
		return (NdIdeSortSupport.computeBomSortKey(this));
	}
	public NdComparable getFinalSortKey()
	{
		return (null);
	}
	
	/*
	** Name utility functions
	*/

	/*
	 * Return the localized name if the name is localizable, else the name.
     * @nd.ignore
	 */
	public String getDisplayName()
	{
		return isLocalizableNameResource() ? getLocalizedName() : getName();
	}

	/** Returns the disply path of this resource for use in the Explorer
	 */
	public String getDisplayPath()
	{
		String path;

		NdDevResource parent = getParentResource();

		// Dont include the parent name for module or repository name
		// If we are the root of the tree
		if (parent == null || parent instanceof NdDevProjectResource ||
			parent instanceof NdDevRepositoryRootResource ||
			this instanceof NdDevProjectResource)
			return getDisplayName();

		String pathOfParent = parent.getDisplayPath();

		if (pathOfParent != null && pathOfParent.length() > 0)
			pathOfParent += (isStorageContainer() ? '/' : '.');

		path = pathOfParent + getDisplayName();

		return path;
	}

	/** Get the label used by the workspace tree. */
	public String getLabel()
	{
		return getDisplayName();
	}

	public String getFullName()
	{
		// Storage containers start the name afresh. Example: container S with child c holding d
		// gives "S.c.d" for d.
		NdDevResource parent = getParentResource();

		// Dont include the parent name for storage containers
		if (isStorageContainer() || parent == null)
			return getName();

		StringBuffer fullName = new StringBuffer();
		fullName.append(parent.getFullName());
		fullName.append(".");
		fullName.append(getName());

		return fullName.toString();
	}

	/** Get the ID */
	public String getId()
	{
		return getName();
	}

	/** Get the short description used by the bump grid. */
	public String getShortDescription()
	{
		return null;
	}

	/**
	 * Reads an image from the image source. Subclasses
	 * can override this method to supply a different
	 * source for the image.
	 */
	protected Image loadImage(String imageFileBaseName)
	{
		return NdDevImage.getImage(imageFileBaseName);
	}

	/**
	 * Retrieves an image representing the type and status
	 * of this resource: the enabled image, or the uneditable
	 * image if the resource is read-only and versioning is
	 * not initialized.
	 */
	public Image getImage()
	{
		// With versioning initialized the uneditable image is never used.
		if (getResourceManager().getVersioningManager().isInitialized())
			return getEnabledImage();
		return isReadOnly() ? getUneditableImage() : getEnabledImage();
	}

	/**
	 * Returns a fixed image representing uneditability.
	 */
	public final Image getUneditableImage()
	{
		String baseName = getImageBaseName();
		if (baseName == null)
			return null;

		// Cached per image base name, so every resource with the same base name gets the image
		// made from the first one's enabled image.
		String key = baseName + "Uneditable";
		Image image = NdDevImage.getCachedImage(key);
		if (image == null)
		{
			image = NdImageMaker.createDisabledImage(getEnabledImage(),
				RuleResourceBase.textBackground, RuleResourceBase.lightGrayColor.darker());
			if (image != null)
				NdDevImage.cacheImage(key, image);
		}
		return image;
	}

	/**
	 * Returns a fixed image indicating that the object is disabled (with
	 * regard to UI enabling).
	 */
	public final Image getDisabledImage()
	{
		String baseName = getImageBaseName();

		if (baseName == null)
			return null;

		if (isReleased())
			baseName += "Released";

		String key = baseName + "Disabled";
		Image image = NdDevImage.getCachedImage(key);
		if (image == null)
		{
			image = NdImageMaker.createDisabledImage(getEnabledImage(),
				RuleResourceBase.textBackground, RuleResourceBase.textBackground.darker());
			if (image != null)
				NdDevImage.cacheImage(key, image);
		}
		return image;
	}

	/*
	 * Renders a transparent version of the enabled image.
	 */
	public final Image getTransparentImage(int transparency)
	{
		String baseName = getImageBaseName();

		if (isReleased())
			baseName += "Released";

		advAssert(baseName != null);

		String key = baseName + "Transparent";
		Image image = NdDevImage.getCachedImage(key);
		if (image == null)
		{
			image = NdImageMaker.createTransparentImage(getEnabledImage(), transparency);
			if (image != null)
				NdDevImage.cacheImage(key, image);
		}
		return image;
	}
	
	/**
	 * Returns an image constructed out of two other images,
	 * one drawn on the other, and caches it.
	 */
    private Image createOverlaidImage(String baseName, String overlayName, int underlayHorzOffset, int underlayVertOffet)
    {
        // Cached per base and overlay name pair. Orientation 1 passes base then overlay; any other
        // value swaps them.
        String key = baseName + overlayName;
        Image image = NdDevImage.getCachedImage(key);
        if (image == null)
        {
            Image baseImage = loadImage(baseName);
            Image overlayImage = loadImage(overlayName);
            if (getOverlayOrientation() == 1)
                image = NdOverlayIcon.createOverlaidImage(
                        baseImage, overlayImage,
                        underlayHorzOffset, underlayVertOffet);
            else
                image = NdOverlayIcon.createOverlaidImage(
                        overlayImage, baseImage,
                        underlayHorzOffset, underlayVertOffet);

            if (image != null)
                NdDevImage.cacheImage(key, image);
        }
        return image;
    }

    /**
	 * Retrieves a string representing the base name of the image that
	 * should be used for the complete "enabled" state of the image
	 * for this entry (without read-only or selection state information).
	 * By default, this implementation appends "Released" to the base
	 * name if the entry is released and appends "Innovated" to the
	 * base name if it is innovated.
	 */
	public String getEnabledImageBaseName()
	{
		String baseName = getCommentsBasedImageName();

		if (baseName == null)
			baseName = getImageBaseName();
		if (baseName == null)
			return null;

		if (isReleased())
			baseName += "Released";
		if (isInnovated())
			baseName += "Innovated";

		return baseName;
	}

	/**
	 * Retrieves the enabled image of this resource, with the
	 * overlay image if there is one. The result is cached.
	 */
	public Image getEnabledImage()
	{
		// The result is cached until setModified(true) or dispose() clears it. Any exception
		// returns null without caching, so the next call tries again. The filter is applied last,
		// and the filtered image is what is cached.
		if (enabledImage != null)
			return enabledImage;

		Image image = null;

		try
		{
			String baseName = getEnabledImageBaseName();
			if (baseName == null)
				return null;

			image = loadImage(baseName);

			String overlayBaseName = getOverlayImageBaseName();
			if (overlayBaseName != null && image != null)
				enabledImage = createOverlaidImage(baseName, overlayBaseName, 4, 3);
			else
				enabledImage = image;

			enabledImage = createFilteredImage(enabledImage);
		}
		catch (Exception e)
		{
			return null;
		}

		return enabledImage;
	}

	public final Image getSmallImage()
	{
		return getImage();
	}

	/**
	 * This should be implemented in all subclasses where required.
	 * Returns a string representing the basename for the images
	 * associated with the resource.
	 */
	protected String getImageBaseName()
	{
		return null;
	}

	/**
	 * This should be implemented in all subclasses where required.
	 * Returns the base name of an image to be drawn over
	 * the enabled image.
	 */
	protected String getOverlayImageBaseName()
	{
		return null;
	}

	protected int getOverlayOrientation()
	{
		return 1;
	}

	protected Image createFilteredImage(Image image)
	{
		return image;
	}

	/**
	 * Get the tool tip for this resource in the editor.
	 */
    public String getEditorToolTipText()
    {
        return getComments();
    }

	/**
	 * Return the tool tip for this resource in the explorer.
     * @nd.ignore
	 */
	public String getExplorerTooltipText()
	{
		String text = getComments();
		if(text == null)
		{
			text = "";
		}
		if (isStorageContainer() && !(this instanceof NdDevRepositoryFolderResource))
		{
			NdDevVersioningManagerBase manager = getResourceManager().getBuilderContext().getVersioning();
			if(manager.isAuthenticated())
			{
				// Globally deleted storage containers get an empty tooltip, even if they have
				// comments.
				if(this.isGloballyDeleted())
					return "";
				NdRepositoryVersionResultSet versionData = manager.getVersionResultSet(this);
				NdRepositoryEntryLockInfo lockInfo = manager.getLockInfo(this);
				if (versionData != null)
				{
					String checkoutInfo = null;
					if (NdRepositorySupport.isCheckedOutByThisUser(lockInfo))
						checkoutInfo = NdStrings.get("CheckedOutByThisUser");
					else if (NdRepositorySupport.isLocallyCreatedByAnotherUser(versionData ) || 
						NdRepositorySupport.isCheckedOutByAnotherUser(lockInfo)|| 
						NdRepositorySupport.isCheckedOutByThisUserInAnotherWorkspace(lockInfo))
						checkoutInfo = NdStrings.get("CheckedOutElsewhere");
						
					if (checkoutInfo != null)
					{
						if (text.length() > 0)
							text = text + "\n";
						text = text + "[" + checkoutInfo + "]";
					}
				}
			}
		}
		
		if(getResourceManager().getProperties2().getBooleanProperty("workspace.showLocationsInTooltips", false))
		{
			NdLocation loc = getAbsoluteLocation();
			if(loc != null)
			{
				if (text.length() > 0)
					text = text + "\n";
				text = text + "[" + loc.toString() + "]"; 
			}
		}
		return text;
	}

	/** Return the chm base name for this resource */
	public String getHelpBaseName()
	{
		return getImageBaseName() + "Editor";
	}

	/**
	 * Returns the primary resource to be opened in various
	 * editors to leverage IDE functionality. Will return
	 * <CODE>this</CODE> by default.
	 */
	public NdDevResource getEditResource()
	{
		return this;
	}

	/** Return a string representation of this object */
	public final String toString()
	{
		return getClass().getName() + "[" + getDisplayPath() + "]";
	}

	/*
	** User interface enabling/disabling functions
	*/

	// Fields hooked up to IDE presentation features
	private boolean lockAllowed = true;
	private boolean unlockAllowed = true;

	public boolean isLockAllowed()
	{
		return (lockAllowed);
	}

	public void setLockAllowed(boolean state) 
	{ 
		lockAllowed = state;
	}

	public boolean isUnlockAllowed()
	{
		return (unlockAllowed);
	}
	public void setUnlockAllowed(boolean state)
	{
		unlockAllowed = state;
	}
	/**
	 * Reports false when versioning is not initialized, when there is no location, or when the
	 * repository call fails; the failure is reported through the query manager.
	 */
	private Boolean computeWasEverVersioned() {
		Boolean flag = null;
		NdAdvisorBuilderContext context = getResourceManager().getBuilderContext();
		if (context.getVersioning().isInitialized())
			try {
				NdRomConnectionContext cc = getConnectionContext();
				NdLocation location = getAbsoluteLocation();
				if (location != null) {
					flag = cc
							.isVersionControlled(location) ? Boolean.TRUE
							: Boolean.FALSE;
				}
			}
			catch (NdRomException ex) {
				context.getQueryManager().reportException(ex);
			}
		
		if (flag == null) 
			flag = Boolean.FALSE;
		
		return flag;
	}
	
	/**
	 * Unknown (null) reads as false.
	 */
	public boolean getWasEverVersioned() {
		if (wasEverVersioned == null)
			return false;
		
		return wasEverVersioned.booleanValue();
	}

	public boolean canCancelCheckout()
	{
		// Offline, an entry without an accessible workspace entry cannot take part; the same rule
		// guards check-in, update and restore.
		if (resourceManager.getBuilderArgs().isOffline() && !isWorkspaceEntryAccessible())
			return false;
		return getVersioningManager().canCancelCheckoutFor(this);
	}

	public boolean canCheckOut()
	{
		if (resourceManager.getBuilderArgs().isOffline() && !isWorkspaceEntryAccessible())
			return false;
		return getVersioningManager().canCheckOutResource(this);
	}

	public boolean canCheckIn()
	{
		if (resourceManager.getBuilderArgs().isOffline() && !isWorkspaceEntryAccessible())
			return false;
		return getVersioningManager().canCheckInResource(this);
	}

	public boolean canUpdateFromRepository()
	{
		if (resourceManager.getBuilderArgs().isOffline() && !isWorkspaceEntryAccessible())
			return false;
		return getVersioningManager().canUpdateResource(this);
	}

	public boolean canPerformDeleteInVersioningSystem()
	{
		return getVersioningManager().canDeleteResource(this);
	}

	public boolean canRestore()
	{
		if (resourceManager.getBuilderArgs().isOffline() && !isWorkspaceEntryAccessible())
			return false;
		return getVersioningManager().canRestoreResource(this);
	}

	public boolean canRename()
	{
		return getVersioningManager().canRenameResource(this);
	}

	public boolean isEditableThroughVersioningSystem()
	{
		return getVersioningManager().isEditableResource(this);
	}

	public boolean isReadOnlyInVersioningSystem()
	{
		return getVersioningManager().isReadOnlyResource(this);
	}

	public boolean isLogicallyDeleted()
	{
		NdRomEntry entry = getRomEntry();
		if (entry != null)
		{
			if (entry instanceof NdRomItem)
			{
				try
				{
					NdRomItem item = (NdRomItem)entry;
					return item.isLogicallyDeleted();
				}
				catch (NdRomException ex)
				{
					getResourceManager().getBuilderContext().getExceptions().logRomException(ex);
					return false;
				}
			}
			else
				return entry.getWorkspaceEntry().isMarkedForDeletion();
		}
		return false;
	}
	/**
	 * @return Returns true if the parent directory of this item is the globally deleted items directory.
	 */
	public boolean isGloballyDeleted()
	{
		NdRomEntry romEntry = getRomEntry();
		if (romEntry != null)
		{
			try
			{
				NdRomDirectory parentDirectory = romEntry.getParentDirectory();
				if (parentDirectory == null)
					return false;
				return parentDirectory.isGloballyDeletedItemsDirectory();

			}
			catch (NdRomException ex)
			{
				getResourceManager().getBuilderContext().getExceptions().logRomException(ex);
				return false;
			}
		}
		return false;
	}

	/**
	 * NOT_COMPUTED is a compile-time constant string, so declaring it after its use in this
	 * initializer still yields the constant, never null.
	 */
	private String commentsBasedImageName = NOT_COMPUTED;
	private static final String NOT_COMPUTED = "not-computed";

	/**
	 * Cached pattern object to support extracting a suggested displayIcon
	 * name from the comments.
	 */
	private static NdRegularExpression displayIconPattern;

	protected synchronized String getCommentsBasedImageName()
	{
		// The sentinel is compared by identity, so a computed name that happens to equal the text
		// "not-computed" is still treated as computed. The result, including null, is cached until
		// setComments() resets it.
		if( commentsBasedImageName == NOT_COMPUTED )
		{
			commentsBasedImageName = null;
			String commentVal = getComments();
			// An empty or missing comment caches null. If the pattern fails to compile, the name
			// also stays null for this resource, because the field was cleared above.
			if (commentVal != null && commentVal.length() > 0)
			{
				if (displayIconPattern == null)
				{
					try
					{
						displayIconPattern = new NdRegularExpression("@displayIcon(\\s*)((\\w|\\.)+)", new NdRegExOptions());
					}
					catch (NdRegExSyntaxException rese)
					{
						return null;
					}
				}
				String matches[] = displayIconPattern.match(commentVal).getSubmatch();
				if( matches.length >= 2 )
					commentsBasedImageName = matches[1];
			}
		}
		return commentsBasedImageName;
	}

	public NdRomConnectionContext getConnectionContext()
	{
		return getResourceManager().getBuilderContext().getRepositories().getConnectionContext();
	}

	private NdIdeVersioningManager getVersioningManager()
	{
		return getResourceManager().getVersioningManager();
	}

	// ----------------------------------------------------------
	// NdIdeResource Interface
	// ----------------------------------------------------------

	public NdIdeResource getIdeProject()
	{
		return (getProject());
	}

	public NdIdeResource getIdeStorageContainer()
	{
		return (getStorageContainer());
	}

	public boolean isExternalMethodResource()
	{
		return (false);
	}

	public boolean isPropertyResource()
	{
		return (false);
	}

	public boolean isEnumerationItemResource()
	{
		return (false);
	}

	public boolean isEnumerationResource()
	{
		return (false);
	}

	public boolean isClassResource()
	{
		return (false);
	}

	public boolean isFolderResource()
	{
		return (false);
	}

	public boolean isGroupResource()
	{
		return (false);
	}

	public boolean isTemplateResource()
	{
		return (false);
	}

	public NdIdeResource getParentIdeResource()
	{
		return (getParentResource());
	}
	
	public String getResourceBundleName()
	{
		// A null attribute list makes this return null.
		return (getEntryAttribute("resourceBundle"));
	}

	public void setResourceBundleName(String attributeValue) {

		setEntryAttribute("resourceBundle", attributeValue);
		// After changing the resource bundle name, we need to re-sync
		syncNameContent();
	}
	
	public boolean isLocalizableNameResource()
	{
		return (this instanceof LocalizableNameResource);
	}
	
	/**
	 * A deleted workspace entry counts as not localized. Otherwise only the exact attribute value
	 * "true" does.
	 */
	public boolean isNameLocalized()
	{
		if (!(isLocalizableNameResource()))
			return (false);

		NdRomEntry romEntry = getRomEntry();
		if (romEntry != null)
		{
			NdWorkspaceEntry wsEntry =   romEntry.getWorkspaceEntry();
			if (wsEntry != null && wsEntry.isDeleted())
				return (false);
		}
		String attributeValue = getEntryAttribute("isNameLocalized");
		return ((attributeValue != null && attributeValue.equals("true")));
	}
	
	public String getLocalizationStringName()
	{
		if (isLocalizableNameResource())
			return (getEntryAttribute("innovatorDisplayName"));
		return (null);
	}
	
	public String getLocalizedName()
	{
		// If the ROM display name cannot be read, the plain name is used.
		if (isNameLocalized())
		{
			// get the display name from the rom entry
			try {
				return ( getRomEntry().getDisplayName());
			}
			catch (NdRomException ex) {
				//ignore
			}
			
		}
		return (getName());
	}

	/**
	 * No project means no lock, and the false result tells the caller to skip the release. The
	 * project's wrapped object must be an NdPromProject.
	 */
	private boolean acquireProjectLock()
	{
		NdDevProjectResource projectR = getProject();
		if (projectR == null)
			return false;
		NdPromProject prom = (NdPromProject) projectR.getWrappedObject();
		prom.acquireLock();
		return true;
	}
	
	/**
	 * The project is looked up again, so it must not change while the lock is held.
	 */
	private void releaseProjectLock()
	{
		NdPromProject prom = (NdPromProject) getProject().getWrappedObject();

		prom.releaseLock();
	}

	/** Flags, see methods setFlag, getFlag. */
	private int flags;

	/** Resource manager. */
	private NdDevResourceManager resourceManager;

	/** Resources for the entity. */
	private Vector childResources;

	/** Parent resource. */
	private NdDevResource parentResource;

    /** Image for the resource when enabled. */
	private Image enabledImage;

	/** Icon for the item. */
    private javax.swing.Icon itemIcon;
    
	/**
	 * Content of this object's name. If null, the name is synced from
	 * the wrapped object and, if still unknown, EMPTY_TEXT_CONTENT is
	 * returned, so that getName() never returns null.
	 * @see #EMPTY_TEXT_CONTENT
	 */
	private NdTextContent nameContent;

	/**
	 *  The textual contents of this object's comments, which are cached in a
	 *  weak reference if possible. In either case, the accessor to this field
	 *  returns a NdTextContent object.
	 */
	private Object  commentsContent;

	/**
	 * ID of the version that identifies the resource in the repository.
	 */
	private String versionId;

	/** Quick access to the project for this resource. */
	private NdDevProjectResource project;

	/** Quick access to storage container for this resource. */
	private NdDevResource storageContainer;

	private NdDevRepositoryLocator repositoryConnectionGuid;

	/**
	 * Entry management properties copied from a clone source that
	 * have not yet been set on the prom item.
	 *
	 * See setPromItem(NdPromItem).
	 */
	private NdInstantiation entryManagementProperties;

	/**
	 * Attributes copied from a clone source, to be set on the prom item.
	 */
	private NdRepositoryEntryAttribute[] copiedEntryAttributes;

	/**
	 * Wrapped object.
	 */
	private Object wrappedObject;

	/**
	 * Underlying prom entity.
	 */
	private NdPromItem promItem;

	/**
	 * Cached result of isWriteAllowed().
	 */
	private Boolean writeAllowed;
	
	/**
	 * Whether the resource was ever under version control.
	 * Calculated on demand. See getter
	 */
	private Boolean wasEverVersioned;
	/**
	 * constant flag indicating that this resource has been modified.
	 */
	private static final int FLAG_MODIFIED = 0;

	/**
	 * Constant flag indicating that this resource is transient
	 * and should not be mapped to the parent's wrapped object.
	 */
	private static final int FLAG_TEMPORARY = 1;

	/**
	 * Flag to indicate that we are synching the wrapped object.  This
	 * is used to prevent a recursive stack overflow during sync.
	 */
	private static final int FLAG_SYNCHRONIZING_WRAPPED_OBJECT = 2;

	/**
	 * Each flag constant is a distinct bit index into the int flags field, so indexes must stay
	 * unique and below 32.
	 */
	private static final int FLAG_READ_ONLY     = 3;

	private static final int FLAG_RESOURCES_LOADED    = 4;

	private static final int FLAG_BAD_REFERENCE    = 5;

	private static final int FLAG_DISPOSED    = 6;

	private static final int FLAG_RELEASED               = 7;
	private static final int FLAG_RELEASED_CHECKED       = 8;
	private static final int FLAG_COMMENTS_FIELD_VISIBLE = 9;
	private static final int FLAG_ATTRIBUTES_EXPANDED    = 10;
	private static final int FLAG_HISTORY_EXPANDED       = 11;
	private static final int FLAG_LOGGING_EXCEPTION      = 12;

	/**
	 * Indicates whether or not this is a synthetic resource.
	 */
	private static final int FLAG_SYNTHETIC            = 13;

	private final static int FLAG_OLDER_VERSION          = 14;
	
	/** True if we are in the process of loading resources */
	private static final int FLAG_LOADING_RESOURCES		= 15;

	/** True if a visual diff query results is set for this resource. */
	private static final int FLAG_SHOWING_VISUAL_DIFF 	= 16;
	
	/** 
	 * True if the dirty flag should be validated after this resource is loaded.
	 */
	private static final int FLAG_VALIDATE_DIRTY_ON_LOAD = 17;
	
	/** Last resource flag code. */
	protected static final int RESOURCE_FLAG_LAST = 17;

	/** Array of zero length. Used by low-level array manipulation methods. */
	public static final NdDevResource[] NO_RESOURCES = new NdDevResource[0];

	/**
	 * Shared NdTextContent object with no content, returned by getNameContent()
	 * when no name content can be determined.
	 */
	public static final NdTextContent EMPTY_TEXT_CONTENT = new NdTextContent();
}
