/*
 * A folder node in the resource tree that wraps a repository directory and keeps the tree and the
 * directory in step. Inserting a non-folder child creates or reuses its repository item,
 * authorizes the add, puts the child in the tree and then adds the item to the directory. Removing
 * a child reverses this and saves the item. Folder children and folder references skip the item
 * step. Children are loaded lazily through the project manager, and lookup tables and management
 * properties come from the owning project and the wrapped directory.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.aai.NdDevAAIQuestionGroupResource;
import com.quarilix.devtools.deploygen.NdDevConfigDefinitionResource;
import com.quarilix.devtools.flow.NdDevRuleflowBlockResource;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevSubProjectResource;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.security.NdPromDirectoryItemAddAuthorizationRequest;
import com.quarilix.template.repository.security.NdPromDirectoryItemRemoveAuthorizationRequest;
import com.quarilix.template.repository.security.NdRomAuthorizationRequestFactory;
import com.quarilix.template.repository.util.ProjectPathUtil;

public class NdDevProjectFolderResource extends NdDevRepositoryFolderResource {
	public NdDevProjectFolderResource(NdDevResourceManager resourceManager) {
		super(resourceManager);
	}
	
	public NdDevProjectFolderResource(NdDevResourceManager resourceManager, NdPromDirectory directory) {
		super(resourceManager, directory);
	}

	protected Object cloneWrappedObject() {
		return null;
	}

	/**
	 * Delegates to the owning project and returns null when getProject finds none.
	 */
	public NdDevResourceLookupTable getResourceLookupTable() {
		NdDevProjectResource projectResource = getProject();
		if (projectResource != null)
			return projectResource.getResourceLookupTable();
		return null;
	}

	/** The builder context, which holds the open prom project. */
	public NdAdvisorBuilderContext getProjectHolder() {
		return getResourceManager().getBuilderContext();
	}

	/**
	 * The wrapped object cast to a directory. It can be null for a folder that wraps nothing,
	 * which getManagementPropertyNames and getManagementPropertyValue check for.
	 */
	public NdPromDirectory getDirectory2() {
		return (NdPromDirectory)getWrappedObject();
	}

	public NdPromDirectory getDirectory_() {
		return getDirectory2();
	}

	/** The folders directly inside this one. */
	public NdDevProjectFolderResource[] getChildFolders() {
		// getResources returns an NdDevResource array, so the elements are copied into a new typed
		// array instead of casting the array itself, which Java would reject at runtime.
		NdDevResource[] children = getResources(NdDevProjectFolderResource.class);
		NdDevProjectFolderResource[] folders = new NdDevProjectFolderResource[children.length];
		System.arraycopy(children, 0, folders, 0, children.length);
		return folders;
	}

	public boolean isLoadingPossiblySlow() {
		return true;
	}

	/**
	 * Children are not built here. The project manager populates this folder using the resource
	 * manager's factory.
	 */
	protected void loadResources() {
		com.quarilix.devtools.iwb.NdDevResourceFactory resourceFactory = getResourceManager().getResourceFactory();
		getResourceManager().getBuilderContext().getProjectManager().populate(this, resourceFactory);
	}

	public String getEntityType() {
		return "projectFolder";
	}

	public String getLocalizedEntityType() {
		return NdStrings.get("Folder");
	}

	/**
	 * Template, instance-file and config-definition resources are accepted together with their
	 * subclasses. Every other kind is accepted only by exact class, so a subclass of, for example,
	 * NdDevRulesetResource is refused.
	 */
	public boolean canContainResourceClass(Class resourceClass) {
		return NdDevTemplateResource.class.isAssignableFrom(resourceClass) ||
				NdDevInnovatorInstanceFileResource.class.isAssignableFrom(resourceClass) ||
				resourceClass == NdDevProviderResource.class ||
				resourceClass == NdDevRulesetResource.class ||
				resourceClass == NdDevEventHandlerResource.class ||
				resourceClass == NdDevFunctionResource.class ||
				resourceClass == NdDevSrlClassResource.class ||
				resourceClass == NdDevSrlEnumerationResource.class ||
				resourceClass == NdDevReasonCodeListResource.class ||
				resourceClass == NdDevStaticObjectResource.class ||
				resourceClass == NdDevPatternResource.class ||
				resourceClass == NdDevVariableResource.class ||
				resourceClass == NdDevGroupResource.class ||
				resourceClass == NdDevAAIQuestionGroupResource.class ||			
				resourceClass == NdDevRuleflowBlockResource.class ||
				resourceClass == NdDevExternalBomResource.class ||
				resourceClass == NdDevSubProjectResource.class ||
				resourceClass == NdDevProjectFolderResource.class || // Folders can nest within folders.
				resourceClass == NdDevInvalidResource.class || // Folders can contain invalid resources.
				NdDevConfigDefinitionResource.class.isAssignableFrom(resourceClass);
	}

	/**
	 * The array is empty, so this folder offers no resource classes for direct user editing.
	 */
	public Class[] getUserEditableResourceClasses() {
		return new Class[0];
	}

	public boolean canDelete() {
		// It is not possible to delete a folder that is a direct child of a project.
		if (getParentResource() instanceof NdDevProjectResource)
			return false;

		return super.canDelete();
	}

	/**
	 * Folders directly under a project get a reference icon, with a separate variant when the
	 * builder args report Eclipse. Deeper folders use the inherited icon.
	 */
	public String getImageBaseName() {
		if (getParentResource() instanceof NdDevProjectResource) {
			if (getResourceManager().getBuilderContext().getBuilderArgs().isEclipse())
				return "FolderRef_Eclipse";
			else
				return "FolderRef";
		}
		else
			return super.getImageBaseName();
	}

	public String getHelpBaseName() {
		return "FolderEditor";
	}

	public void insertResourceAt(NdDevResource child, int index) {
		if (child instanceof NdDevProjectFolderResource) {
			if (child.getWrappedObject() == null) { // Folder may be loaded, but not attached to project.
				// Each loaded child of the detached folder is cloned before the folder is
				// inserted. The clones are then inserted back at indices 0, 1, 2 and so on, so
				// each one passes through insertResourceAt again.
				NdDevResource[] loadedChildren = child.getLoadedResources();
				for (int c = 0; c < loadedChildren.length; c++)
					loadedChildren[c] = (NdDevResource)loadedChildren[c].clone();

				super.insertResourceAt(child, index);

				for (int c = 0; c < loadedChildren.length; c++)
					child.insertResourceAt(loadedChildren[c], c);
			}
			else
				super.insertResourceAt(child, index);
		}
		else if (child instanceof NdDevProjectFolderReferenceResource) {
			// Folder references go into the tree only; no repository item is created or authorized
			// for them.
			super.insertResourceAt(child, index);
		}
		else {
			// For a child with no repository item, one is made by the resource factory. The child
			// is then inserted, the item is added to this directory and the item is set on the
			// child, in that order. A repository error is rethrown unchecked.
			if (child.getPromItem() == null) {
				try {
					NdPromItem item = createPromItem(child);
					// authorizeItemAdd returns true or throws, so any failure from authorize
					// arrives here as NdRomException and is rethrown as NdRomRuntimeException
					// before anything is inserted.
					if (authorizeItemAdd(item)) {
						super.insertResourceAt(child, index);
						getDirectory2().addItem(item);
						child.setPromItem(item);
					}
				}
				catch (NdRomException e) {
					throw new NdRomRuntimeException(e);
				}
			}
			else {
				try {
					NdPromItem item = child.getPromItem();
					// An existing item is authorized and added to this directory only when it has
					// no parent directory. An item already in a directory is placed in the tree
					// without touching the repository.
					if (item.getParentDirectory() == null && !authorizeItemAdd(item))
						return;
					super.insertResourceAt(child, index);
					if (item.getParentDirectory() == null)
						getDirectory2().addItem(item);
				}
				catch (NdRomException e) {
					throw new NdRomRuntimeException(e);
				}
			}
		}
	}

	public void removeResource(NdDevResource child) {
		// Removing through the tree always removes the repository item as well.
		removeResourceAndItem(child, true);
	}

	public void removeResourceAndItem(NdDevResource child, boolean removeItem) {
		// The tree node is removed first and unconditionally. If authorization or the repository
		// then fails, the node stays removed.
		super.removeResource(child);

		NdPromItem item = child.getPromItem();
		// The item is removed from this directory and saved only when removeItem is true and the
		// child has an item.
		if (removeItem && item != null) {
			try {
				if (authorizeItemRemove(item)) {
					getDirectory2().removeItem(item);
					item.save();
				}
			}
			catch (NdRomException e) {
				// An error is swallowed only when versioning skips errors and the repositories
				// class it as ignorable. Otherwise it is rethrown unchecked.
				if (getResourceManager().getBuilderContext().getVersioning().isSkipErrors() && getResourceManager().getBuilderContext().getRepositories().isIgnorable(e))
					return;
				throw new NdRomRuntimeException(e);
			}
		}
	}

	/**
	 * Only versioning directories cause work here, and they are deleted through ProjectPathUtil
	 * with false as the second argument. Other entries, and objects that are not entries, are
	 * ignored.
	 */
	protected void syncWrappedEntityRemove(Object wrappedChild) {
		if (!(wrappedChild instanceof NdRomEntry))
			return;

		try {
			NdRomEntry item = (NdRomEntry)wrappedChild;
			if (item instanceof NdRomVersioningDirectory) // Removing a folder.
				ProjectPathUtil.deleteDirectory((NdRomVersioningDirectory)item, false);
		}
		catch (NdRomException e) {
			// Ignorable errors are dropped here without the skip-errors check that
			// removeResourceAndItem applies.
			if (getResourceManager().getBuilderContext().getRepositories().isIgnorable(e))
				return;
			throw new NdRomRuntimeException(e);
		}
	}

	/**
	 * Converts the resource into a repository item for the owning project using the resource
	 * manager's factory.
	 */
	private NdPromItem createPromItem(NdDevResource resource) throws NdRomException {
		com.quarilix.devtools.iwb.NdDevResourceFactory resourceFactory = getResourceManager().getResourceFactory();
		return resourceFactory.toPromItem(getProject(), resource);
	}

	/**
	 * Both management-property lookups return null when there is no directory or when the
	 * directory throws. In the second case the exception is logged, not propagated.
	 */
	protected String[] getManagementPropertyNames() {
		NdPromDirectory directory = getDirectory2();
		if (directory != null) {
			try {
				return directory.getManagementPropertyNames();
			}
			catch (NdRomException e) {
				logException(e);
			}
		}
		return null;
	}

	protected String getManagementPropertyValue(String name) {
		NdPromDirectory directory = getDirectory2();
		if (directory != null) {
			try {
				return directory.getManagementPropertyValue(name);
			}
			catch (NdRomException e) {
				logException(e);
			}
		}
		return null;
	}
	public boolean canPaste() {
		// Pasting needs a transferable folder and no active advisor workflow.
		return isTransferable() && !getResourceManager().isAdvisorWorkflowActive();
	}

	/**
	 * Returns true whenever authorize returns normally. Any problem raised by authorize reaches
	 * the caller only as NdRomException.
	 */
	public boolean authorizeItemAdd(NdPromItem item) throws NdRomException {
		NdPromDirectoryItemAddAuthorizationRequest request = NdRomAuthorizationRequestFactory.newPromDirectoryItemAddRequest(getDirectory2(), item);
		getResourceManager().getBuilderContext().getRepositories().authorize(request);
		return true;
	}

	/**
	 * Follows the same contract as authorizeItemAdd, for removing an item from this directory.
	 */
	public boolean authorizeItemRemove(NdPromItem item) throws NdRomException {
		NdPromDirectoryItemRemoveAuthorizationRequest request = NdRomAuthorizationRequestFactory.newPromDirectoryItemRemoveRequest(getDirectory2(), item);
		getResourceManager().getBuilderContext().getRepositories().authorize(request);
		return true;
	}
}
