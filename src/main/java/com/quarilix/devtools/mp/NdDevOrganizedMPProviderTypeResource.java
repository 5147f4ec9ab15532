/*
 * Provider resource built on the organizer's resource manager that carries the organizer's
 * modified flag, which NdDevOrganizedMPResourceEditor sets when the resource changes. Its item
 * display is the second display label, and asking for backup fields throws.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.template.repository.objects.NdPromProvider;
import com.quarilix.util.NdNotImplementedYetException;

/**
 * Provider resource whose changes are tracked by the management property organizer.
 */

public class NdDevOrganizedMPProviderTypeResource extends NdDevProviderResource implements NdDevOrganizedMPTypeResource {

    /**
     * Starts false and changes only through setModifiedInOrganizer.
     */
    private boolean modified = false;

    public NdDevOrganizedMPProviderTypeResource (final ManagementPropertyOrganizer organizer, final NdPromProvider provider) {

        super(organizer.getResourceManager2(), provider);
    }

    @Override
    public NdDevResourceField[] getFieldsForBackup() { throw new NdNotImplementedYetException(); }

    @Override
    public void setModifiedInOrganizer(final boolean flag) { modified = flag; }

    @Override
    public boolean isModifiedInOrganizer() { return modified; }

    @Override
    public Object getItemDisplay() {

        return getDisplayLabel2();
    }
}
