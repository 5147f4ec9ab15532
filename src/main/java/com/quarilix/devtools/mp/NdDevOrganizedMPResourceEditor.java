/*
 * Editor base for the organizer that, on each resource modification, sets the
 * modified-in-organizer flag on resources implementing NdDevOrganizedMPResource and leaves other
 * resources untouched. The field, old value and new value are not consulted, so any reported
 * change marks the resource.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.rules.NdDevIndependentResourceEditor;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;

/**
 * Updates the modified flag when a mp organizer resource is changed.
 */

public abstract class NdDevOrganizedMPResourceEditor extends NdDevIndependentResourceEditor {

    private ManagementPropertyOrganizer organizer;

    public NdDevOrganizedMPResourceEditor(final ManagementPropertyOrganizer organizer) {

        super(organizer.getBuilderContext()); this.organizer = organizer;
    }

    public ManagementPropertyOrganizer getOrganizer() { return organizer; }

    @Override
    protected void onResourceModified(final NdDevResource resource, final NdDevResourceField field,
                                      final Object oldValue, final Object newValue) {

        if (resource instanceof NdDevOrganizedMPResource) {

            final NdDevOrganizedMPResource modifiedResource = (NdDevOrganizedMPResource)resource;

            modifiedResource.setModifiedInOrganizer(true);
        }
    }
}
