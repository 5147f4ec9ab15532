package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevResourceChangeHandlerBase;
import com.quarilix.devtools.flow.NdDevRuleflowTemplateEntityPlaceholderResource;
import com.quarilix.devtools.iwb.NdDevInnovatorResourceChangeHandler;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevRepositoryManager;
import com.quarilix.devtools.metaphor.NdMetaphorInstanceEditorView;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdRepositoryItemReference;
import com.quarilix.template.metaphor.NdMetaphorSupport;

import java.util.Vector;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * An object of this class listens for all changes in the resource tree and
 * applies necessary changes to resources dependent on the changed objects.
 */
public class NdDevResourceChangeHandler extends NdDevResourceChangeHandlerBase {
	/**
	 * Handlers that may paticipate in resource changing operations (for
	 * example, NdDevInnovatorResourceChangeHandler)
	 */
	private Vector handlers;
	
	/**
	 * Resource xref support.
	 */
	private NdDevResourceXrefSupport xrefSupport;
	
	/**
	 * When an undo group is starting, this variable is set to the 
	 * CompoundEdit being started (or null if no group is being started).
	 */
	private ChangeCompoundEdit currentUndoGroup;

	/**
	 * Initializes the handler.
	 * @param context
	 */
	public NdDevResourceChangeHandler(NdAdvisorBuilderContext context) {
		super(context);
        xrefSupport = new NdDevResourceXrefSupport(context);
		// The xref support must exist before the handler starts listening, since update handling
		// looks up derived classes through it.
		getResourceChannel().addListener(this);
		handlers = new Vector();
		// Registration order is priority order, because the first handler that accepts a change
		// hides it from the ones after it.
		registerCustomHandler(new NdDevInnovatorResourceChangeHandler(getBuilderContext()));
		registerCustomHandler(getFlowResourceManagerBase().getEntityPlaceholderHandler());
		registerCustomHandler(getFlowResourceManagerBase().getTemplateHandler());
	}

	@Override
	public void dispose() {
		getResourceChannel().removeListener(this);
		handlers = null;
	}

	/**
	 * Registers a custom handler that is notified of every resource event.
	 *
	 * @param handler
	 *       the handler to register.
	 */
	@Override
	public void registerCustomHandler(NdDevCustomResourceChangeHandler handler) {
		handlers.addElement(handler);
	}

	@Override
	public void onNdDevResourceEvent(ResourceEvent event) {
		NdDevResource resource = event.getResource();
		if (resource == null) {
			return;
		}
		int id = event.getId();
		// This runs before the self-source check, so a temporary resource becomes permanent on its
		// first update even when this handler fired that update.
		if (resource.isTemporary() && id == 2) {
			resource.setTemporary(false);
		}
		// Events this handler builds itself carry it as their source, so they stop here once the
		// temporary flag is cleared. Without this check every propagated event would be handled
		// and propagated again. Callers that fire such events record undo and mark ancestors
		// themselves.
		if (event.getSource() == this) {
			return;
		}
		//save the useful information before giving the event to other
		//modules
		Object effectiveSource = event.getEffectiveSource();
		boolean undoSupported = resource.isUndoSupported(id);
		// An update whose new and old values are the same object is not recorded for undo.
		// Metaphor instance editor views are the exception, because undoing their change is
		// delegated back to the view in syncMetaphorView.
		if (undoSupported && id == 2
				&& event.getNewValue() == event.getOldValue()
				&& !(event.getSource() instanceof NdMetaphorInstanceEditorView)) {
			undoSupported = false;
		}
		boolean started = false;
		try {
			// Only the outermost event opens an update batch and an undo group. The started flag
			// records this so the finally block closes exactly what was opened here, and nothing
			// when the channel was already suspended.
			if (!getResourceChannel().isDeferring()) {
				getResourceChannel().defer();
				// Forced events open no group of their own. onResourceChangedForUndo adds them to
				// the most recent compound edit instead, so they undo together with the change
				// that caused them.
				if (undoSupported && !event.isForced()) {
					beginUndoGroup(resource);
				}
				started = true;
			}
			// Iterating over a copy keeps the loop stable if a handler registers another handler
			// while it is being notified.
			Vector snapshot = (Vector) handlers.clone();
			boolean handled = false;
			for (int j = 0; j < snapshot.size(); j++) {
				NdDevCustomResourceChangeHandler handler =
						(NdDevCustomResourceChangeHandler)(snapshot.elementAt(j));
				handler.onNdDevResourceEvent(event);
				// Handlers are asked in registration order. The first one that accepts the change
				// stops the chain and also skips the default create, delete, update and move
				// handling below. Handlers before it have still seen the event.
				if (handler.acceptsChange()) {
					handled = true;
					break;
				}
			}
			// In headless mode the resource manager gets every event, including ones a custom
			// handler accepted.
			if (isHeadlessMode()) {
				getResourceManager2().handleResourceEvent(event);
			}
			if (!handled) {
				switch (id) {
					case 0:
						handleCreate(event);
						break;
					case 1:
						handleDelete(event);
						break;
					case 2:
						handleUpdate(event);
						break;
					case 3:
						handleMove(event);
						break;
				}
			}
			// Only the project resource itself, or resources of the project currently held by the
			// project manager, propagate to children and mark ancestors. Resources outside that
			// project do neither.
			if (resource instanceof NdDevProjectResource || (!(resource.getProject() == null)
					&& (resource.getProject() == getProjectManager2().getProjectResource()))) {
				//propagate the change and mark the ancestors as modified
				dispatchChange(effectiveSource, resource, id);
			}
			// Undo is recorded only when this call opened the update, and only for resources
			// attached to a parent or for the project itself. Moves are never recorded.
			if (undoSupported && started
					&& (resource.getParentResource() != null
					|| resource instanceof NdDevProjectResource) && id != 3) {
				onResourceChangedForUndo(event);
			}
		}
		finally {
			// This is paired with the beginUpdate above. It runs even when a handler throws, so
			// the channel is never left suspended.
			if (started) {
				if (undoSupported && !event.isForced()) {
					endUndoGroup(resource);
				}
				getResourceChannel().flushDeferred();
			}
		}
	}

	/**
	 * Propagates changes to the dependent resources.
	 *
	 * @param source
	 *       id of the resource change event source.
	 * @param resource
	 *       the resource that was changed.
	 * @param eventID
	 *       type of the resource change, such as create, delete, update or move.
	 */
	private void dispatchChange(Object source, NdDevResource resource, int eventID) {
		if (resource == null) {
			return;
		}
		switch (eventID) {
				
			case 0:
			case 1:
                // Only creations and deletions reach the loaded descendants. Updates and moves add
                // no child events.
                applyToLoadedChildren(source, resource, eventID);
				break;
			case 2:
                break;
			case 3:
				break;
		}
		// Moves and synthetic resources never mark their ancestors as modified.
		if ((eventID != 3) && !resource.isSynthetic()) {
			markAncestorsModified(source, resource);
		}
	}

    /**
     * Fires the passed event as a forced change, records it for undo and
     * optionally propagates it to the dependent resources.
     * @param source resource change event source.
     * @param event resource change event.
     * @param forced <code>true</code> to propagate the change to the
     * dependent resources.
     */
    private void applyChange(Object source, ResourceEvent event, boolean forced) {
        // The event is forced and carries this handler as its source, so the listener returns
        // early for it. That is why undo is recorded directly below. The forced parameter only
        // decides whether children and ancestors are updated as well.
        event.setForced(true);
        event.setSourceOverride(source);
        getResourceChannel().fireEvent(event);
        NdDevResource resource = event.getResource();
        if (resource.isUndoSupported(event.getId())) {
            onResourceChangedForUndo(event);
        }
        if (forced) {
            dispatchChange(source, resource, event.getId());
        }
    }

    /**
     * Propagates creation of a new resource to the dependent resources.
     * @param source resource change event source.
     * @param resource the resource that was created.
     * @param forced <code>true</code> to propagate the change to the
     * dependent resources.
     */
    @Override
    public void onResourceCreated(Object source, NdDevResource resource,
            boolean forced) {
        applyChange(source, new ResourceEvent(
                this, 0, resource), forced);
    }

    /**
     * Propagates deletion of the resource to the dependent resources.
     * @param source resource change event source.
     * @param resource the resource that was deleted.
     * @param forced <code>true</code> to propagate the change to the
     * dependent resources.
     */
    @Override
    public void onResourceDeleted(Object source, NdDevResource resource,
            boolean forced) {
        applyChange(source, new ResourceEvent(
                this, 1, resource), forced);
    }

    /**
     * Propagates the field change in the resource to the dependent resources.
     * @param source resource change event source.
     * @param resource the resource where change occurred.
     * @param field the field that was altered.
     * @param oldValue old field value.
     * @param newValue new field value.
     * @param forced <code>true</code> to propagate the change to the
     * dependent resources.
     */
    @Override
    public void onFieldChanged(Object source, NdDevResource resource,
            NdDevResourceField field,
            Object oldValue, Object newValue, boolean forced) {
        applyChange(source, new ResourceEvent(this,
                2, resource, field, oldValue, newValue),
                    forced);
    }

	/**
	 * Updates all loaded nested members of the pased resource of the passed
	 * type.
	 * @param source source of the resource change event.
	 * @param resource The NdDevResource we need to recursively apply the
	 * changes to.
	 * @param eventId
	 */
	private void applyToLoadedChildren(Object source,
			NdDevResource resource, int eventId) {
		// The walk is depth-first, and each child's descendants get their events before the child
		// does. The resource passed in gets no event here.
		NdDevResource children[] = resource.getLoadedResources();
		for (int i = 0; i < children.length; i++) {
            applyToLoadedChildren(source, children[i], eventId);
            ResourceEvent event =
                    new ResourceEvent(this, eventId, children[i]);
            event.setForced(true);
            event.setSourceOverride(source);
            getResourceChannel().fireEvent(event);
		}
	}

	/**
	 * Recursively applies the event to the passed folder resource members
	 * as if they were created.
	 * @param source source of the resource change event.
	 * @param resource The NdDevProjectFolderResource we need to apply
	 * changes to.
	 * @param forced passed to the fired creation events.
	 * @param markModified whether the members are marked as modified.
	 */
	private void applyToFolderResources(Object source,
			NdDevProjectFolderResource resource, boolean forced,
			boolean markModified) {
		NdDevResource members[] = resource.getLoadedResources();
		for (int i = 0; i < members.length; i++) {
			NdDevResource res = members[i];
			// Nested folders are only walked. Only non-folder members get a creation event, with
			// forced taken from the caller.
			if (res instanceof NdDevProjectFolderResource) {
				applyToFolderResources(source,
						(NdDevProjectFolderResource)res, forced, markModified);
			}
			else {
			    if (markModified) {
			        res.setModified(true);
			    }
                ResourceEvent event =
                        new ResourceEvent(this, 0, res, forced);
                event.setSourceOverride(source);
                getResourceChannel().fireEvent(event);
			}
		}
	}

	/**
	 * Propagates changes to the folder.
	 * @param event changed datafield event.
	 */
	private void applyToFolder(ResourceEvent event) {

		NdDevProjectFolderResource folder =
				(NdDevProjectFolderResource)event.getResource();
		// Members of a pasted folder are announced as forced creations. All members are marked
		// modified.
		applyToFolderResources(event.getEffectiveSource(), folder,
				event.isCreatedByPaste(), true);
	}

    /**
     * Routes resource events to their handlers.
     * @param event resource change event.
     */
	private void handleCreate(ResourceEvent event) {
		NdDevResource sourceRes = event.getResource();
		if (sourceRes instanceof NdDevPropertyResource
				&& !(sourceRes instanceof NdDevVariableResource)) {
			copyPropertyToSubclasses(event);
		}
		else if (sourceRes instanceof NdDevProjectFolderResource) {
			// A folder in the currently open project only refreshes its parent's listing. A folder
			// anywhere else announces its members as created.
			if (sourceRes.getProject() != getProjectManager2().getProjectResource()) {
				applyToFolder(event);
			}
			else {
			    refreshParentListing(event);
			}
		}
		else if (sourceRes instanceof NdDevProjectFolderReferenceResource && event.isCreatedByPaste()) {
			NdDevProjectFolderResource folder =
					((NdDevProjectFolderReferenceResource)sourceRes
					).getFolderResource();
			// Pasted folder references announce the referenced folder's members without marking
			// them modified.
			applyToFolderResources(event.getEffectiveSource(), folder,
															event.isCreatedByPaste(), false);
		}
	}

    /**
     * Routes resource events to their handlers.
     * @param event resource change event.
     */
	private void handleUpdate(ResourceEvent event) {
		NdDevResource supportedRes = event.getResource();
		// Updates that carry no field are ignored by every branch below.
		if (event.getField() == null) {
			return;
		}
		if (supportedRes instanceof NdDevPropertyResource
				&& !(supportedRes instanceof NdDevVariableResource)) {
			renameProperty(event);
		}
		else if (supportedRes instanceof NdDevClassResource) {
			handleClassChange(event);
		}
		else if (supportedRes instanceof NdDevStaticObjectResource) {
			handleStaticObjectChange(event);
		}
		else if (supportedRes instanceof NdDevEnumerationResource) {
			handleEnumerationChange(event);
		}
		else if (supportedRes instanceof NdDevRepositoryFolderResource) {
			handleRepositoryFolderChange(event);
		}
	}

	/**
	 * Routes resource events to their handlers.
	 * @param event resource change event.
	 */
	private void handleMove(ResourceEvent event) {
		refreshParentListing(event);
	}

	/**
	 * Refresh the listing into which the resource changed event was routed.
	 * @param event resource change event.
	 */
	private void refreshParentListing(ResourceEvent event) {
        NdLocation absoluteLocation = event.getResource().getAbsoluteLocation();
		NdLocation location;
		try {
			// The location with its last external component removed is the parent listing. If it
			// cannot be computed, the error is shown and nothing is refreshed.
			location = absoluteLocation.removeLastExternalComponent();
		}
		catch (NdRepositoryException exc) {
			showException(exc);
			return;
		}
		Vector dependants = new Vector();
		getResourceManager2().collectChildrenAt(location, dependants);
		getResourceManager2().notifyLocationChanged(
				event.getEffectiveSource(), absoluteLocation, dependants);
	}

    /**
     * Routes resource events to their handlers. Unless the event comes from
     * the versioning, removes the corresponding resources as well.
     * @param event resource change event.
     */
	private void handleDelete(ResourceEvent event) {
		NdDevResource sourceRes = event.getResource();
		if (sourceRes instanceof NdDevClassResource) {
			onClassDeleted(event);
		}
		else if (sourceRes instanceof NdDevPropertyResource
				&& !(sourceRes instanceof NdDevVariableResource)) {
			removePropertyFromSubclasses(event);
		}
        // Deletions coming from versioning skip the removal of corresponding resources.
        if (event.getSource() != getBuilderContext().getVersioning()) {
		    addChangeListener(event);
        }
	}

	private void sendDeletionsToFolder(Object source,
														NdDevProjectFolderResource folder) {
		NdDevResource members[] = folder.getLoadedResources();
		for (int i = 0; i < members.length; i++) {
			NdDevResource res = members[i];
			if (res instanceof NdDevProjectFolderResource) {
				sendDeletionsToFolder(source, (NdDevProjectFolderResource)res);
			}
			else {
                ResourceEvent event =
                        new ResourceEvent(this, ResourceEvent.DELETED, res);
                event.setSourceOverride(source);
                getResourceChannel().fireEvent(event);
			}
		}
	}

	/**
	 * Obtains all the resources from the project and the repository root at
	 * the location of the removed resource.<p>
	 * Those whose workspace entry state matches the removed resource are
	 * removed from their parents and their deletion is propagated.
	 *
	 * @param event resource change event.
	 */
	@Override
	public void addChangeListener(ResourceEvent event) {
		NdDevResource resource = event.getResource();
		Object source = event.getSource();
		// For a folder reference, only deletion events are sent for the leaf members. Nothing is
		// removed from any parent.
		if (resource instanceof NdDevProjectFolderReferenceResource) {
			sendDeletionsToFolder(source,
					((NdDevProjectFolderReferenceResource)resource).getFolderResource());
			return;
		}
		// Only storage containers have corresponding resources to remove.
		if (!resource.isStorageContainer()) {
			return;
		}
		NdLocation location = resource.getAbsoluteLocation();
		Vector resources = new Vector();
		collectResourcesAt(getProjectManager2().getProjectResource(), location, resources);
		collectResourcesAt(getBuilderContext().getRepositories().getRepositoryRoot(), location,
			resources);
		for (int i = 0; i < resources.size(); i++) {
			NdDevResource item = (NdDevResource)resources.elementAt(i);
			NdDevResource parentItem = item.getParentResource();
			// An item without a parent is skipped, and the items after it are still handled.
			if (parentItem == null) {
				continue;
			}
			// An item is removed only when it matches the deleted resource in having or lacking a
			// workspace entry.
			if ((resource.getRomEntry().getWorkspaceEntry() == null)
				 != (item.getRomEntry().getWorkspaceEntry() == null)) {
				continue;
			}
			if (parentItem instanceof NdDevProjectFolderResource) {
				((NdDevProjectFolderResource)parentItem
					).removeResourceAndItem(item, false);
			}
			else {
				parentItem.removeResource(item);
			}
			// The deletion is forced, so it also reaches the item's loaded children and marks its
			// ancestors.
			onResourceDeleted(source, item, true);
		}
	}

	/**
	 * Collects the resources found in the specified resource and its
	 * descendants at the given location.
	 *
	 * @param rootResource the resource in whose context, lookup is performed.
	 * @param lookupLocation the location to look up.
	 * @param result the non-null reference to the vector where all matching
	 * resources are added.
	 */
	public void collectResourcesAt(NdDevResource rootResource,
			NdLocation lookupLocation, Vector result) {
		getResourceManager2().collectResourcesAtLocation(rootResource, lookupLocation, result);
	}

	/**
	 * Marks all the resources in the ancestor chain of this resources as
	 * modified.
	 *
	 * @param resource
	 */
	private void markAncestorsModified(Object source, NdDevResource resource) {
		resource.setModified(true);
		// If the resource still does not report itself as modified, its ancestors are left
		// unchanged.
		if (resource.isModified()) {
			// The walk marks each ancestor up to and including the first storage container, firing
			// a field-less update for each. A resource that is itself a storage container marks
			// none.
			while ((resource != null) && !resource.isStorageContainer()) {
				resource = resource.getParentResource();
				if (resource != null) {
					resource.setModified(true);
					ResourceEvent event = new ResourceEvent(
							this, 2, resource,
							null, null, null);
					event.setForced(true);
					event.setSourceOverride(source);
					getResourceChannel().fireEvent(event);
				}
			}
		}
	}

	/**
	 * Sets the field value of the resource from the passed value.
	 */
	private void setFieldValueFrom(NdDevResource resource,
	       NdDevResourceField field, Object value) {
		// A value of a type the field cannot take is ignored without error. A plain String is
		// wrapped in NdTextContent for text fields.
		if (field instanceof NdDevTextResourceField) {
			if (value instanceof NdTextContent) {
				((NdDevTextResourceField)field).setFieldValue(
						resource, (NdTextContent)value);
			}
			else if (value instanceof String) {
				NdTextContent temp =
							new NdTextContent((String)value);
				((NdDevTextResourceField)field).setFieldValue(
							resource, temp);
			}
		}
		else if (field instanceof NdDevBooleanResourceField
			 && value instanceof Boolean) {
			((NdDevBooleanResourceField)field).setFieldValue(
					resource, ((Boolean)value).booleanValue());
		}
		else if (field instanceof NdDevReferenceResourceField) {
			if (value instanceof NdRepositoryItemReference) {
				((NdDevReferenceResourceField)field).setReference(
						resource, (NdRepositoryItemReference)value);
			}
			else if (value instanceof NdDevResource) {
				((NdDevReferenceResourceField)field).setFieldValue(
						resource, (NdDevResource)value);
			}
		}
		else if (field instanceof NdDevRuleflowTemplateEntityPlaceholderResource.FieldRuleflowTemplateParameterPath
				&& value instanceof NdTextContent) {
			((NdDevRuleflowTemplateEntityPlaceholderResource.FieldRuleflowTemplateParameterPath)field).setFieldValue(resource, value);
		}
	}

	/**
	 * Sets the new field value on the resource, fires the update event,
	 * records it for undo and marks the ancestors as modified.
	 *
	 * @param oldFieldValue the value of the field before the change.
	 * @param newFieldValue the value of the field after the change.
	 */
	private void applyFieldChange(Object source, NdDevResource resource,
			NdDevResourceField field, Object oldFieldValue, Object newFieldValue) {
		setFieldValueFrom(resource, field, newFieldValue);
		resource.setModified(true);
		ResourceEvent event = new ResourceEvent(this,
				2, resource, field,
				oldFieldValue, newFieldValue);
		event.setSourceOverride(source);
		// The event carries this handler as its source, so the listener skips it. Undo and
		// ancestor marking are therefore done here.
		getResourceChannel().fireEvent(event);
		onResourceChangedForUndo(event);
		markAncestorsModified(source, resource);
	}

	/**
	 * @param obj
	 * @return the text of the passed String or NdTextContent, or null
	 */
	private String asText(Object obj) {
		if (obj instanceof String) {
			return (String)obj;
		}
		if (obj instanceof NdTextContent) {
			return ((NdTextContent)obj).getText();
		}
		return null;
	}

	/**
	 * Returns the list of resources derived from the resource to which the
	 * property belongs.  These may be either classes referring to the class,
	 * or static objects of the class.
	 *
	 * @param propertyRes NdDevPropertyResource, whose dependants are
	 * requested.
	 */
	private NdDevResource[] findDerivedResources(NdDevPropertyResource propertyRes) {
		NdDevResource resource = propertyRes.getParentResource();
		// Only properties owned by a class have derived resources. The result lists referring
		// classes first, then static objects.
		if (!(resource instanceof NdDevClassResource)) {
			return new NdDevResource[0];
		}
		NdDevClassResource classRes = (NdDevClassResource)resource;
		NdDevClassResource[] refs =
            xrefSupport.getClassReferencesIncludingTemplates(classRes);
		NdDevStaticObjectResource[] statics =
            xrefSupport.getStaticObjectsRecursively(classRes);
		NdDevResource[] result = new NdDevResource[refs.length + statics.length];
		System.arraycopy(refs, 0, result, 0, refs.length);
		System.arraycopy(statics, 0, result, refs.length, statics.length);
		return result;
	}

	/**
	 * Copies the created property into the loaded derived resources as an
	 * inherited property.
	 * @param event the creation event.
	 */
	private void copyPropertyToSubclasses(ResourceEvent event) {
		Object source = event.getEffectiveSource();
		NdDevPropertyResource property = (NdDevPropertyResource)event.getResource();
		NdDevResource[] derived = findDerivedResources(property);
		for (int i = 0; i < derived.length; i++) {
			NdDevStructuredResource derivedClass = (NdDevStructuredResource)derived[i];
			// A derived resource whose children are not loaded is skipped, and the copy goes on
			// with the resources after it.
			if (!derivedClass.areResourcesLoaded()) {
				continue;
			}
			if (derivedClass instanceof NdDevExternalClassResource) {
				continue;
			}
			NdDevPropertyResource propClone = (NdDevPropertyResource)property.clone();
			propClone.setModified(true);
			propClone.setParentResource(derivedClass);
            propClone.setInherited(true);
			// The clone is inserted at the same index the original holds in its own class, and it
			// is flagged as inherited.
			derivedClass.insertResourceAt(propClone, property.getParentResource().indexOf(property));
	        ResourceEvent createEvent = new ResourceEvent(this, ResourceEvent.CREATED, propClone, false);
	        createEvent.setForced(true);
	        createEvent.setSourceOverride(source);
	        getResourceChannel().fireEvent(createEvent);
			markAncestorsModified(source, propClone);
		}
	}
	
	/**
	 * Applies the field change to the property of each derived class which
	 * holds the same name as the changed property. In case that the renamed
	 * property was previosuly overridden, the overriding property will be
	 * renamed too.
	 * @param event the update event.
	 */
	private void renameProperty(ResourceEvent event) {
		NdDevPropertyResource property = (NdDevPropertyResource)event.getResource();
		NdDevResourceField field = event.getField();
		Object oldValue = event.getOldValue();
		Object newValue = event.getNewValue();
		if (field == null) {
			return;
		}
		String oldName = null;
		// For a rename the derived property still carries the old name, taken from the event. For
		// any other field the property's current name is the one to match.
		if (field == NdDevResource.FIELD_NAME) {
			oldName = asText(oldValue);
			if (oldName == null) {
				return;
			}
		}
		else {
			oldName = property.getName();
		}
		Object source = event.getEffectiveSource();
		NdDevResource[] derived = findDerivedResources(property);
		for (int i = 0; i < derived.length; i++) {
			NdDevStructuredResource derivedClass = (NdDevStructuredResource)derived[i];
			if (derivedClass instanceof NdDevExternalClassResource) {
				continue;
			}
			NdDevPropertyResource overriding = null;
			// Inherited properties are searched only when loaded. Without a match there, own
			// properties with the old name count as overriding ones and receive the same change.
			if (derivedClass.areResourcesLoaded()) {
				NdDevPropertyResource[] inherited = derivedClass.getInheritedProperties();
				if (inherited != null) {
					for (int j = 0; j < inherited.length; j++) {
						if (inherited[j].getName().equals(oldName)) {
							overriding = inherited[j];
							break;
						}
					}
				}
			}
			if (overriding == null) {
				NdDevPropertyResource[] own = derivedClass.getOwnProperties();
				for (int j = 0; j < own.length; j++) {
					if (own[j].getName().equals(oldName)) {
						overriding = own[j];
						break;
					}
				}
			}
			if (overriding != null) {
				applyFieldChange(source, overriding, field, oldValue, newValue);
			}
		}
	}

	/**
	 * Nothing to do when a class is deleted.
	 * @param event
	 */
	private void onClassDeleted(ResourceEvent event) {
	}

	/**
	 * Inherited properties with the same name as the property being removed
	 * are deleted from the loaded derived classes. <p>
	 * All the nodes that get deleted will generate deletion events
	 * on this resource channel.
	 * @param event the previously fired deletion event.
	 */
	private void removePropertyFromSubclasses(ResourceEvent event) {
		Object source = event.getEffectiveSource();
		NdDevPropertyResource property = (NdDevPropertyResource)event.getResource();
		String propName = property.getName();
		NdDevResource[] derived = findDerivedResources(property);
		for (int i = 0; i < derived.length; i++) {
			NdDevStructuredResource derivedClass = (NdDevStructuredResource)derived[i];
			if (derivedClass instanceof NdDevExternalClassResource) {
				continue;
			}
			if (!derivedClass.areResourcesLoaded()) {
				continue;
			}
			NdDevPropertyResource[] inherited = derivedClass.getInheritedProperties();
			NdDevPropertyResource propToDelete = null;
			int index = -1;
			for (int j = 0; j < inherited.length; j++) {
				if (inherited[j].getName().equals(propName)) {
					propToDelete = inherited[j];
					index = j;
					break;
				}
			}
            // A derived class without a matching inherited property is skipped, and the removal
            // goes on with the classes after it.
            if (propToDelete == null) {
                continue;
            }
			derivedClass.removeResource(propToDelete);
            ResourceEvent deleteEvent =
               	new ResourceEvent(this, ResourceEvent.DELETED, propToDelete, index);
            deleteEvent.setForced(true);
            deleteEvent.setSourceOverride(source);
            getResourceChannel().fireEvent(deleteEvent);
            markAncestorsModified(source, derivedClass);
		}
	}

	/**
	 * Causes the resource to refresh the list of properties obtained from the
	 * introspected business object.
	 * @param source
	 * @param resource
	 */
	private void refreshProperties(Object source,
			NdDevStructuredResource resource) {
        // The current inherited properties are announced as deleted first. After reloading, the
        // new ones are announced as created.
        if (resource.areResourcesLoaded()) {
        		NdDevPropertyResource inherited[] = resource.getInheritedProperties();
        		for (int i = 0; i < inherited.length; i++) {
                ResourceEvent event =
                                new ResourceEvent(this, ResourceEvent.DELETED, inherited[i]);
                event.setForced(true);
                event.setSourceOverride(source);
                getResourceChannel().fireEvent(event);
        		}
        }
        resource.reloadProperties();
        NdDevPropertyResource inheritedProps[] = resource.getInheritedProperties();
        // Null means the properties of this resource are not loaded.
        if (inheritedProps == null) {
        		return;  	//unloaded child
        }
        NdDevPropertyResource ownProps[] = resource.getOwnProperties();
        for (int i = 0; i < inheritedProps.length; i++) {
        		inheritedProps[i].setModified(true);
        		NdTextContent changedName = inheritedProps[i].getNameContent();
        		for (int j = 0; j < ownProps.length; j++) {
        			NdTextContent ownName = ownProps[j].getNameContent();
        			// An own property whose name clashes with a newly inherited one gets a unique
        			// name generated by the name manager.
        			if (!ownName.equals(changedName)) {
        				continue;
        			}
                    ownProps[j].setName(
                    		getBuilderContext().getNameManager().generateUniqueName(
                    		            ownName, resource));
                    ResourceEvent event = new ResourceEvent(this, ResourceEvent.MODIFIED,
                    		ownProps[j], NdDevResource.FIELD_NAME, ownName, ownProps[j].getNameContent());
                    event.setForced(true);
                    event.setSourceOverride(source);
                    getResourceChannel().fireEvent(event);
                    break;
            }
            ResourceEvent event =
               	new ResourceEvent(this, ResourceEvent.CREATED, inheritedProps[i], false);
            event.setForced(true);
            event.setSourceOverride(source);
            getResourceChannel().fireEvent(event);
        }
        markAncestorsModified(source, resource);
	}

	/**
	 * Refreshes the property dependency structure in this class and all
	 * classes which point to this class using inheritance link.
	 * @param source
	 * @param classResource
	 */
	private void refreshClassTree(Object source, NdDevClassResource classResource) {
		refreshProperties(source, classResource);
		NdDevClassResource refs[] = xrefSupport.getClassReferencesIncludingTemplates(classResource);
		for (int i = 0; i < refs.length; i++) {
			if (refs[i] instanceof NdDevExternalClassResource) {
				continue;
			}
			refreshProperties(source, refs[i]);
		}
		NdDevStaticObjectResource statics[] = xrefSupport.getStaticObjectsRecursively(classResource);
		for (int i = 0; i < statics.length; i++) {
			refreshProperties(source, statics[i]);
		}
	}

    /**
     * Reacts to class change. If the type field has changed, the properties
     * of the class tree get refreshed. If the class has been renamed, the
     * type field of the classes and SRL resources referring to the old name
     * gets updated.
     *
     * @param event ResourceEvent.
     */
	private void handleClassChange(ResourceEvent event) {
		Object source = event.getEffectiveSource();
		NdDevClassResource classResource = (NdDevClassResource)event.getResource();
		NdTextContent newName = classResource.getNameContent();
		NdDevResourceField field = event.getField();
		if (field == NdDevSrlResource.TYPE_FIELD) {
			refreshClassTree(source, classResource);
		}
		else if (field == NdDevResource.FIELD_NAME) {
			// Classes nested in a template are renamed without updating references to them.
			if (classResource.findNearestAncestorResource(
					NdDevTemplateResource.class) != null) {
				return;
			}
			// The old value is assumed to be NdTextContent here and in handleEnumerationChange.
			NdTextContent oldName = (NdTextContent)event.getOldValue();
			NdDevClassResource[] otherCopies =
					xrefSupport.findClassResourcesByName(oldName);
			for (int i = 0; i < otherCopies.length; i++) {
                if (otherCopies[i] instanceof NdDevExternalClassResource) {
                    continue;
                }
				// Every non-external class whose type names the old name, and every SRL resource
				// doing the same, gets its type field set to the new name. Each of these is
				// recorded for undo.
				applyFieldChange(
					source, otherCopies[i], NdDevSrlResource.TYPE_FIELD,
					otherCopies[i].getContentString(), newName);
			}
			NdDevSrlResource[] srlResources =
					xrefSupport.findSrlResourcesByName(oldName);
			for (int i = 0; i < srlResources.length; i++) {
				applyFieldChange(
					source, srlResources[i], NdDevSrlResource.TYPE_FIELD,
					srlResources[i].getContentString(), newName);
			}
		}
	}

    /**
     * Reacts to change of the static object: when its type field changes,
     * its properties get refreshed.
     * @param event ResourceEvent.
     */
	private void handleStaticObjectChange(ResourceEvent event) {
		if (event.getField() == NdDevObjectResource.TYPE_FIELD) {
			refreshProperties(event.getEffectiveSource(),
					(NdDevStructuredResource)event.getResource());
		}
	}

    /**
     * If the enumeration is renamed, the type field is updated in all the
     * SRL resources which referred to the previous name.
     * @param event ResourceEvent.
     */
	private void handleEnumerationChange(ResourceEvent event) {
		if (event.getField() != NdDevResource.FIELD_NAME) {
			return;
		}
		Object source = event.getEffectiveSource();
		NdDevResource enumRes = event.getResource();
		NdTextContent newName = enumRes.getNameContent();
		NdTextContent oldName = (NdTextContent)event.getOldValue();
		NdDevSrlResource[] resources =
					xrefSupport.findSrlResourcesByName(oldName);
		for (int i = 0; i < resources.length; i++) {
			applyFieldChange(source, resources[i],
						NdDevSrlResource.TYPE_FIELD,
						resources[i].getContentString(), newName);
		}
	}

    /**
     * If the repository folder is renamed in the tree, the corresponding
     * resource is renamed automatically.
     * @param event ResourceEvent.
     */
    private void handleRepositoryFolderChange(ResourceEvent event) {
		if (event.getField() != NdDevResource.FIELD_NAME) {
			return;
		}
		if (event.getSource() == this) {
			return;
		}
		NdDevResource resource = event.getResource();
        NdDevResource toRename = null;
        // A repository folder renames its counterpart in the open project, and only when a project
        // is open. Any other folder renames the repository item at the same absolute location.
        if (resource instanceof NdDevRepositoryFolderResource
                && !(resource instanceof NdDevProjectFolderResource)) {
            if (getProjectManager2().getProjectResource() != null) {
            		toRename = resource.lookupCorrespondingResourceInProjectContext();
            }
    	}
    	else {
            toRename = ((NdDevRepositoryManager)getResourceManager2().
            		getRepositoryManager()).findResourceAt(
            		        resource.getAbsoluteLocation());
    	}
		if (toRename != null) {
			applyFieldChange(event.getEffectiveSource(), toRename,
					NdDevResource.FIELD_NAME,
					toRename.getNameContent(),
					resource.getNameContent());
		}
    }

    // Undo support
	//=============
		
	private class ChangeCompoundEdit extends CompoundEdit 
	{
		/**
		 * Returns true if the compound has received any edits. Calling this 
		 * message is preferable to calling 'super.isEmpty()': contrary to 
		 * what the method name would imply, CompoundEdit objects are
		 * never 'empty' (i.e. their hasBeenDone() and canUndo() methods do 
		 * not return false after calling super.end() if no edits have been 
		 * added to the CompoundEdit)
		 */
		public boolean hasEdits() { return this.edits.size() > 0; }

		/**
		 * Returns true if there are any edits to undo
		 * @see javax.swing.undo.CompoundEdit#canUndo()
		 */
		@Override
		public boolean canUndo() { return this.edits.size() == 0 ? false : true; }
 
		/**
		 * Returns true if any of the edits to be redone can be redone
		 * @see javax.swing.undo.CompoundEdit#canRedo()
		 */
		@Override
		public boolean canRedo() {
			boolean result = false;
			int size = this.edits.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					UndoableEdit next = this.edits.elementAt(i);
					if (next.canRedo()) {
						result = true;
						break;
					}
				}
			}
			return result;
		}
		
		/**
		 * Overridden to begin update on resource channel.
		 * @see javax.swing.undo.CompoundEdit#undo()
		 */
		@Override
		public void undo() throws CannotUndoException 
		{
			// The update is begun before the children undo, so the many events they fire form one
			// batch. finally keeps begin and end paired if an edit throws.
			try {
				getResourceChannel().defer();
				super.undo();
			} finally {
				getResourceChannel().flushDeferred();
			}
		}

		/**
	   * Overridden to begin update on resource channel.
		 * @see javax.swing.undo.CompoundEdit#redo()
		 */
		@Override
		public void redo() throws CannotRedoException 
		{
			try {
				getResourceChannel().defer();
				super.redo();
			} finally {
				getResourceChannel().flushDeferred();
			}
		}
		
		/** Overridden from CompoundEdit to return true **/ 
		@Override
		public boolean isSignificant() { return true; }		

	}

	/**
	 * Marks the beginning of a sequence of changes which are to be handled as
	 * a single undoable unit.
	 *
	 * @param changedResource The resource that has been changed.
	 */
	private void beginUndoGroup(NdDevResource changedResource) {
		// The field is cleared first so a group left over from an earlier event is never reused,
		// even when no new group is created.
		currentUndoGroup = null;
		
		NdDevUndoManager undo = isHeadlessMode() ? null : getBuilderContext().getTreeModel().getUndoManager(changedResource);
		if (undo == null) {
			return;
		}
		if (undo.isUndoing()) {
			return;
		}
	
		//Create a new compound edit
		currentUndoGroup = new ChangeCompoundEdit();
	}

	/**
	 * Marks the end of a sequence of changes which are to be handled as
	 * a single undoable unit.
	 * 
	 * @param changedResource The resource that has been changed.
	 */
	private void endUndoGroup(NdDevResource changedResource) {
		if (currentUndoGroup == null) {
			return;
		}
		currentUndoGroup.end();
		
		// CompoundEdit reports itself undoable even when empty, so emptiness is checked through
		// hasEdits before posting. An event that produced no edits leaves the undo stack
		// unchanged.
		if (currentUndoGroup.hasEdits()) {
			NdDevUndoManager undo = getBuilderContext().getTreeModel().getUndoManager(changedResource);
			if (undo != null) {
				// Temporary edits are dropped before the group is posted, so they cannot end up
				// above it on the stack.
				undo.removeTemporaryEdits();
				undo.postEdit(currentUndoGroup);
			}
		}
		currentUndoGroup = null;
	}
	
	/**
	 * Adds the change in the resource to be undone.
	 * @param event The event that must be recorded in <code>changedResource</code>'s undo manager
	 * (if it exists).
	 */
	@Override
	public void removeChangeListener(ResourceEvent event) {
		onResourceChangedForUndo(event);
	}

	public void onResourceChangedForUndo(ResourceEvent event) {
		NdDevResource changedResource = event.getResource();
		NdDevUndoManager undo = isHeadlessMode() ? null : getBuilderContext().getTreeModel().getUndoManager(changedResource);
		if (undo == null) {
			return;
		}
		// Replaying an undo or redo fires resource events. Recording them here would push new
		// edits while the stack is being walked.
		if (undo.isUndoing()) {
			return;
		}
	
		//Add the change to the undo group
		CompoundEdit undoGroup = currentUndoGroup;
		// With no open group, only a forced, propagated change is attached to the last edit on the
		// undo stack, and only if that edit is a CompoundEdit. Any other change outside a group is
		// not recorded.
		if ((undoGroup == null) && event.isForced()) {
			//A change is being propagated - add it to the last compound edit
			UndoableEdit[] edits = undo.getEditsToUndo(1);
			if (edits.length >= 1 && edits[0] instanceof CompoundEdit) {
				undoGroup = (CompoundEdit)edits[0];
			}
		}
		
		if (undoGroup != null) {
			undoGroup.addEdit(new ChangeUndoableEdit(event));
		}
	}

	private class ChangeUndoableEdit extends NdDevUndoableEdit {

		/** The resource that has changed **/	
		private NdDevResource changedResource;
		
		/** The original name of the changed resource */
		private String oldName;

		/** The parent of the changed resource */
		private NdDevResource parentResource;
		
		/** The event corresponding to the change */
		private ResourceEvent event;
		
		/** The index of this resource in the parent. Valid only for creation
		 * and deletion events. **/
		private int index;
		
		ChangeUndoableEdit(ResourceEvent resourceChangeEvent) {
			super(false);
			changedResource = resourceChangeEvent.getResource();
			// This captures the name at the moment the edit is recorded. Update events are
			// recorded after the change, so for a rename this is already the new name, which is
			// why it is the target in the presentation name.
			oldName = changedResource.getName();
			parentResource = changedResource.getParentResource();
			event = resourceChangeEvent;
			switch (event.getId()) {
				case ResourceEvent.CREATED: {
					if (parentResource != null) {
					  // For a creation the index is the position the resource holds now. Redo
					  // reinserts it at that same position.
					  index = parentResource.indexOf(changedResource);
					}
					break;
				}
					
				case ResourceEvent.DELETED: {
					// For a deletion the index has to come from the event, because the resource is
					// no longer in its parent. removePropertyFromSubclasses passes it explicitly
					// for this reason.
					index = event.getIndex();
					break;
				}
				
				case ResourceEvent.MODIFIED: {
					break;
				}			
			}

		}
		
	/** @see javax.swing.undo.UndoableEdit#undo()	 */
		@Override
		public void undo() throws CannotUndoException {
			super.undo();
			switch (event.getId()) {
				case ResourceEvent.CREATED: {
					parentResource.removeResource(changedResource);
					changedResource.unregisterAsListener();
					getResourceChannel().fireIndexedEvent(this, changedResource, index);
					break;
				}
					
				case ResourceEvent.DELETED: {
					parentResource.insertResourceAt(changedResource, index);
					changedResource.registerAsListener();
					getResourceChannel().fireFlagEvent(this, changedResource, true);
					break;
				}
				
				case ResourceEvent.MODIFIED: {
					setFieldValueFrom(changedResource,
					 		event.getField(), event.getOldValue());
					// The metaphor view is synced after the old value is restored and before
					// listeners are told, so the view's own undo runs before the field change is
					// announced.
					syncMetaphorView();
					// Old and new values are swapped, so listeners see the undo as an ordinary
					// change back to the old value.
					getResourceChannel().fireFieldEvent(this, changedResource,
							event.getField(), event.getNewValue(), event.getOldValue());
					break;
				}
			}
		}
		
	/**	@see javax.swing.undo.UndoableEdit#redo()	 */
		@Override
		public void redo() throws CannotRedoException {
			super.redo();
			switch (event.getId()) {
				case ResourceEvent.CREATED: {
					parentResource.insertResourceAt(changedResource, index);
					changedResource.registerAsListener();
					getResourceChannel().fireFlagEvent(this, changedResource, true);
					break;
				}
					
				case ResourceEvent.DELETED: {
					parentResource.removeResource(event.getResource());
					event.getResource().unregisterAsListener();
					getResourceChannel().fireIndexedEvent(this, changedResource, index);
					break;
				}
				
				case ResourceEvent.MODIFIED: {
					setFieldValueFrom(changedResource,
							event.getField(), event.getNewValue());
					getResourceChannel().fireFieldEvent(this, changedResource,
							event.getField(), event.getOldValue(), event.getNewValue());
					break;
				}
			}
		}
		
		/**
		 * @return true if (and only if) the resource for a deletion
		 * event is no longer part of the resource tree.
		 */
		private boolean isDetached() {
			if (event.getId() == ResourceEvent.DELETED) {
				NdDevResource[] siblings = changedResource.getParentResource().getLoadedResources();
				for (int i = 0; i < siblings.length; i++) {
					if (siblings[i] == changedResource) {
						return false;
					}
				}
				return true;
			}
			return false;
		}
		
		/**
		 * Marks the edit as being dead and performs clean-up needed for the edit to be 
		 * properly collected.
		 */
		@Override
		public void die() {
			super.die();
			// Only a deleted resource still outside its parent's loaded children is handed to the
			// undo manager when the edit is discarded. isDetached assumes the resource still has a
			// parent.
			if (isDetached()) {
				NdDevUndoManager undo = getBuilderContext().getTreeModel().getUndoManager(changedResource);
				if (undo != null) {
					undo.addResource(changedResource);
				}
			}
		}
		
	/** @see javax.swing.undo.UndoableEdit#getPresentationName()	 */
		@Override
		public String getPresentationName() {
			switch (event.getId()) {
				case ResourceEvent.CREATED: {
					return NdStrings.format("CreationOf", oldName);
				}
					
				case ResourceEvent.DELETED: {
					return NdStrings.format("DeletionOf", oldName);
				}
				
				case ResourceEvent.MODIFIED: {
					if (event.getField() == NdDevResource.FIELD_NAME) {
						return NdStrings.formatPair("RenamingOfTo", event.getOldValue(), oldName);
					}
					return NdStrings.format("ChangeTo", oldName); 
				}
			}
			return null;
		}
		
		/** Overridden from NdDevUndoableEdit */
		@Override
		public boolean canRedo() {
			// Changes to decision graph instances can be undone but never redone.
			return isDecisionGraph() ? false : super.canRedo();
		}

		/**
		 * If the change came from a metaphor instance editor view, lets the
		 * view undo its last change. When the view does not support multiple
		 * undos, the edits of the resource's undo manager are discarded first.
		 */
		private void syncMetaphorView() {
			Object source = event.getSource();
			if (source instanceof NdMetaphorInstanceEditorView) {
				NdMetaphorInstanceEditorView editor =
					(NdMetaphorInstanceEditorView)source;
				// A view that cannot undo more than once gets its resource's undo history
				// discarded before its own undo runs.
				if (!editor.isMultipleUndosSupported()) {
					getBuilderContext().getTreeModel(
							).getUndoManager(changedResource).discardAllEdits();
				}
				editor.undoLastChange();
			}
		}
		
		/**
		 * @return <code>true</code> if the changed resource is a decision graph instance, 
		 * <code>false</code> - otherwise.
		 */
		private boolean isDecisionGraph() {
			boolean result = false;
			if (changedResource instanceof NdDevInnovatorInstanceResource) {
				result = NdMetaphorSupport.isDecisionGraphInstance(
						((NdDevInnovatorInstanceResource)changedResource).getInstantiationElement());
			}
			return result;
		}

	}	// ChangeUndoableEdit
}
