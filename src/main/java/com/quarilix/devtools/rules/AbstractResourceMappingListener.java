/*
 * Keeps a set of resource-editor mappings pointing at live resources as the project's resource
 * tree changes. Construction registers the instance on the project, session and resource channels,
 * and dispose removes it from all three. Subclasses supply the mappings and decide how one is
 * removed or refreshed. A single deletion re-resolves the affected mapping by project-relative
 * location or drops it. A name change refreshes the renamed resource's mappings and those of its
 * descendants. Any non-empty batch of events re-resolves every mapping through refreshAllMappings.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.repository.naming.NdLocation;

/**
 * Common functionality for propagating changes in Resource hierarchy.
 */
public abstract class AbstractResourceMappingListener extends DefaultRuleOptions
        implements ProjectEventListener, DevEventListener, ResourceEventListener, ResourceEventListener2 {

    /**
     * Registration starts in the constructor, so the listener stays attached to all three channels
     * until dispose is called.
     */
    protected AbstractResourceMappingListener(NdAdvisorBuilderContext ctx) {
        super(ctx);
        getProjectChannel().addListener(this);
        getSessionChannel().addListener(this);
        getResourceChannel().addListener(this);
    }

    /**
     * {@inheritDoc}
     */
    public void dispose() {
        getProjectChannel().removeListener(this);
        getSessionChannel().removeListener(this);
        getResourceChannel().removeListener(this);
    }

    /**
     * Read again on every event, so the handlers always work on whatever set of mappings the
     * subclass holds at that moment.
     */
    protected abstract DevResourceEditorBase[] getMappings();

    protected abstract void removeMapping(DevResourceEditorBase mapping);

    protected abstract void refreshMapping(DevResourceEditorBase mapping);

    /**
     * {@inheritDoc}
     */
    public void onNdDevProjectEvent(ProjectEvent pe) {
    }

    /**
     * {@inheritDoc}
     */
    public void onRuleEvent(SessionEvent e) {
    }

    /**
     * Does nothing unless both old and new values are non-null. A mapping bound to the changed
     * resource itself is set again and refreshed. A mapping whose resource lies below it takes
     * that resource's current full name, so renaming a folder updates the mappings of the files
     * inside it.
     */
    private void onResourceFieldChanged(NdDevResource resource, Object oldValue, Object newValue) {
        if (oldValue != null && newValue != null) {
            DevResourceEditorBase[] mappings = getMappings();
            DevResourceEditorBase mapping;

            for (int x = 0; x < mappings.length; x++) {
                mapping = mappings[x];

                NdDevResource mappedResource = mapping.getResource();

                if (mappedResource == resource) {
                    mapping.setResource(resource);
                    refreshMapping(mapping);
                } else if (mappedResource.isDescendentOf(resource) ) {
                    mapping.setFullName(mappedResource.getFullName());
                    refreshMapping(mapping);
                }
            }
        }
    }

    /**
     * For each mapping bound to the deleted object, looks for a resource now at the same
     * project-relative location. It rebinds the mapping if one is found. It removes the mapping
     * when nothing is there or no project resource exists.
     */
    private void onResourceRemoved(NdDevResource resource) {
        DevResourceEditorBase[] mappings = getMappings();
        DevResourceEditorBase mapping;
        for (int x = 0; x < mappings.length; x++) {
            mapping = mappings[x];

            if (mapping.getResource() == resource) {
                NdDevProjectResource projRes = getProjectResource();
                if (projRes != null) {
                    NdDevResource res = projRes.findResourceByLocation(resource.getProjectRelativeLocation());
                    if (res == null) {
                        removeMapping(mapping);
                    } else {
                        mapping.setResource(res);
                    }
                } else {
                    removeMapping(mapping);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void onNdDevResourceEvent(ResourceEvent e) {
        // DELETED is treated as removal and MODIFIED as a field change. Any other id is ignored.
        switch (e.getId()) {
            case ResourceEvent.DELETED:
                onResourceRemoved(e.getResource());
            break;
            case ResourceEvent.MODIFIED:
                // Only name changes are forwarded, and the field is matched by identity. Changes
                // to other fields leave mappings untouched.
                if (e.getField() == NdDevResource.FIELD_NAME) { // check for types of fields to update.
                    onResourceFieldChanged(e.getResource(), e.getOldValue(), e.getNewValue());
                }
            break;
        }
    }

    /**
     * Returns without work while the repository manager is not ready or the project resource is
     * missing or disposed. Otherwise each mapping is looked up again by project-relative location.
     * It is rebound when found and removed when the lookup fails or the location is null.
     */
    public void refreshAllMappings() {
        if (!getRepositoryManager().isReady()) {
            return;
        }

        NdDevProjectResource projRes = getProjectResource();
        if (projRes == null || projRes.isDisposed()) {
            return;
        }

        DevResourceEditorBase[] mappings = getMappings();
        for (int x = 0; x < mappings.length; x++) {
            NdLocation path = mappings[x].getResource().getProjectRelativeLocation();
            NdDevResource newRes = (path != null) ? projRes.findResourceByLocation(path) : null;
            if (newRes != null) {
                mappings[x].setResource(newRes);
            } else {
                removeMapping(mappings[x]);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    public void onNdDevResourceEventBatch(ResourceEvent[] events) {
        // An empty batch is ignored. Any other batch triggers a full refresh whatever the events
        // contain.
        if (events.length > 0) {
            refreshAllMappings();
        }
    }
}
