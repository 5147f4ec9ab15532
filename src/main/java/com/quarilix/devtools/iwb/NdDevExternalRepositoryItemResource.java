/*
 * Presents one entry of an external repository as a read-only node in the developer tool's
 * resource tree. The lookup table, connection locator, connection context and schema support all
 * come from the root resource passed to the constructor. The type key, display type, image and
 * overlay methods each take the item's type, subtype or content type from the schema support, and
 * return null (or -1) when there is no schema support or no item. Editing goes through
 * getCorrespondingResourceToEdit. It rejects unsupported item types, then reuses a resource
 * already indexed for the same connection and location. Otherwise it asks the resource factory for
 * a new one, passing the project resource set through setProjectResource.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevRepositoryItemSupport;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceLookupTable;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomEntryAttributesSetter;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.util.NdDevRepositoryLocator;

import java.awt.Image;

public class NdDevExternalRepositoryItemResource extends NdDevResource implements com.quarilix.devtools.rules.LocalizableNameResource {

	/**
	 * Owning root. It is set once in the constructor and dereferenced without a null check by
	 * every delegating method below.
	 */
	private NdDevExternalRepositoryRootResource rootResource =
		null;
	/**
	 * Handed to the resource factory only when a new editable resource has to be created. It is
	 * dropped on dispose.
	 */
	private NdDevProjectResource projectResource = null;
	
	public NdDevExternalRepositoryItemResource
		(NdDevResourceManager manager,
		 NdDevExternalRepositoryRootResource rootResource,
		 NdRomEntry item) {
		super(manager,item);
		this.rootResource = rootResource;
		// Together with isModified and isUndoSupported always returning false, this keeps the node
		// from ever taking edits itself.
		setReadOnly(true);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		projectResource = null;
	}
	
	@Override
	public NdDevResourceLookupTable getResourceLookupTable() {
		return rootResource.getResourceLookupTable();
	}
	
	@Override
	public boolean isUndoSupported(int command) {
		return false;
	}
	
	@Override
	public boolean isModified() {
		return false;
	}
	
	@Override
	public boolean isFastLookupAllowed() {
		return false;
	}
	
	public NdRomItem getRomItem() {
		// The constructor accepts any NdRomEntry, but this cast fails with ClassCastException if
		// the wrapped entry is not an NdRomItem.
		return (NdRomItem) getWrappedObject();
	}
		
	@Override
	public NdDevRepositoryLocator getRepositoryConnectionGUID() {
		return rootResource.getRepositoryConnectionGUID();
	}
		
	public NdRomConnectionContext getConnectionContext() {
		return rootResource.getConnectionContext();
	}
	
	@Override
	protected void syncNameContent() {
		// The name is picked in order: the localization string when the name is localized, then
		// the item's display name, then the storage name if the result so far is null.
		String name = null;
		if (isNameLocalized()) {
			name = getLocalizationStringName();
		} else {
			try {
				NdRomItem item = getRomItem();
				name = item.getDisplayName();
			} catch (NdRomException e) {
				// The bracketed error text is not null, so a failed display-name load shows this
				// text instead of falling back to the storage name.
				name = "<" +
					NdStrings.getString("ErrorWhileLoadingRomItemDisplayName") + ">";
			}
		}
		if (name == null) {
			name = getRomItem().getStorageName();
		} 
		super.setName(name);
	}

	@Override
	protected void syncWrappedObjectName(NdTextContent nameContent) {
		// The edited text is stored back as the entry's single display-name attribute. The cast
		// below requires the item to implement the attributes-setter interface.
		String name = nameContent.toString();
		NdRepositoryEntryAttribute nameAttrib =
			new NdRepositoryEntryAttribute("innovatorDisplayName", name);
		NdRepositoryEntryAttribute[] attributes = new NdRepositoryEntryAttribute[1];
		attributes[0] = nameAttrib;

		try {
			NdRomEntryAttributesSetter romItem =
				(NdRomEntryAttributesSetter)
				getRomItem();
			romItem.setEntryAttributes(attributes);
		} catch (NdRomException e) {
		} 
	}

	@Override
	public String getEntityType() {
		// The root builds a new schema support object on each call. It returns null when the root
		// has no connection context.
		NdRomSchemaSupport rss = rootResource.getSchemaSupport();
		if (rss == null) return null;
		NdRomItem item = getRomItem();
		if (item == null) return null;
		int type = rss.getType(item);
		int subType = rss.getSubType(item);
		int contentType = rss.getContentType(item);
		// All three codes together select the type key. The display type and image label below use
		// the same three-code lookup.
		return NdDevRepositoryItemSupport.getItemTypeKey
			(type,subType,contentType);
	}

	@Override
	public String getLocalizedEntityType() {
		NdRomSchemaSupport rss = rootResource.getSchemaSupport();
		if (rss == null) return null;
		NdRomItem item = getRomItem();
		if (item == null) return null;
		int type = rss.getType(item);
		int subType = rss.getSubType(item);
		int contentType = rss.getContentType(item);
		return NdDevRepositoryItemSupport.getItemDisplayName
			(type,subType,contentType);
	}

	@Override
	public boolean isStorageContainer() {
		return true;
	}	
	
	@Override
	public String getImageBaseName() {
		NdRomSchemaSupport rss = rootResource.getSchemaSupport();
		if (rss == null) return null;
		NdRomItem item = getRomItem();
		if (item == null) return null;
		int type = rss.getType(item);
		int subType = rss.getSubType(item);
		int contentType = rss.getContentType(item);
		return NdDevRepositoryItemSupport.getItemLabel
			(type,subType,contentType);
	}

	@Override
	protected String getOverlayImageBaseName() {
		NdRomSchemaSupport rss = rootResource.getSchemaSupport();
		if (rss == null) return null;
		NdRomItem item = getRomItem();
		if (item == null) return null;
		// The overlay name and orientation depend only on the content type, not on type or
		// subtype.
		int contentType = rss.getContentType(item);
		return NdDevRepositoryItemSupport.getOverlayName(contentType);
	}
	
	@Override
    protected int getOverlayOrientation() {
		NdRomSchemaSupport rss = rootResource.getSchemaSupport();
		// -1 signals that there is no overlay information to place.
		if (rss == null) return -1;
		NdRomItem item = getRomItem();
		if (item == null) return -1;
		int contentType = rss.getContentType(item);
		return NdDevRepositoryItemSupport.getOverlayVariant(contentType);
	}

	@Override
	protected Image createFilteredImage(Image image) {
		NdRomSchemaSupport rss = rootResource.getSchemaSupport();
		if (rss == null) return null;
		NdRomItem item = getRomItem();
		if (item == null) return null;
		int contentType = rss.getContentType(item);
		return NdDevRepositoryItemSupport.tintImageForInstance
			(image,contentType);
	}

	@Override
	public NdDevResource getResourceToEdit() {
		NdDevResource resource = getCorrespondingResourceToEdit();
		// If the corresponding resource is another resource, that resource is asked for its own
		// edit target, so redirections are followed. Returning this, or null for an unsupported
		// item, ends the chain.
		if (resource != null && resource != this) {
			resource = resource.getResourceToEdit();
		}
		return resource;
	}

	public void setProjectResource(NdDevProjectResource projectResource) {
		this.projectResource = projectResource;
	}
			
	public NdDevProjectResource getProjectResource() {
		return projectResource;
	}

	@Override
	public NdDevResource getCorrespondingResourceToEdit() {
		// For an unsupported item the user sees an error dialog, and null is returned instead of a
		// resource.
		if (!isItemSupported()) {
			getResourceManager().getDialogFactory().showErrorDialog
				(getResourceManager().getBuilderFrame(),NdStrings.getString
				("UnSupportedItem"));
			return null;
		} 

		NdDevResourceManager resourceManager = getResourceManager();

		// An existing resource indexed under the same connection locator and item location is
		// reused, so one item does not get two editable resources.
		NdDevResource resource =
			resourceManager.getRepositoryResourceIndex().findResource
				(getRepositoryConnectionGUID(),
				 getRomItem().getLocation());
		if (resource != null) return resource;
		resource = resourceManager.getResourceFactory().createResource
			(getRomItem(),getConnectionContext(),projectResource);
		if (resource != null) {
			// The new resource records which repository connection it came from, taken from the
			// root's locator.
			resource.setRepositoryConnectionGUID(getRepositoryConnectionGUID());
		}
		return resource;
	}

	private boolean isItemSupported() {
		NdRomSchemaSupport rss = rootResource.getSchemaSupport();
		// Without schema support or an item the type cannot be read, so the item is treated as
		// supported.
		if (rss == null) return true;
		NdRomItem item = getRomItem();
		if (item == null) return true;
		int type = rss.getType(item);
		// these item types are only supported when the builder allows them
		if (type != 306 &&
			type != 302 &&
			type != 303 &&
			type != 304) {
			return true;
		}
		// Only the four type codes listed above reach here, and they are allowed just when the
		// builder arguments enable advanced item support.
		return getResourceManager().getBuilderArgs().isAdvancedItemSupportEnabled();
	}

	@Override
	public boolean isTransferable() {
		return false;
	}

	@Override
	public boolean canPaste() {
		return false;
	}
	
	@Override
	protected String[] getManagementPropertyNames() {
		String[] propertyNames = null;
		NdRomItem item = getRomItem();
		if (item != null) {
			try {
				// A repository failure is shown to the user, and null is returned as the property
				// name list.
				propertyNames = item.getManagementPropertyNames();
			} catch (NdRomException e) {
				getResourceManager().showException(e);
			}
		}
		return propertyNames;
	}

	@Override
	protected String getManagementPropertyValue(String name) {
		String value = null;
		NdRomItem item = getRomItem();
		if (item != null) {
			try {
				// On failure the exception is shown and null is returned as the value.
				value = item.getManagementPropertyValue(name);
			} catch (NdRomException e) {
				getResourceManager().showException(e);
			}
		}
		return value;
	}

}
