package com.quarilix.devtools.mp;

import com.quarilix.devtools.rules.NdDevResourceField;

/**
 * Methods used in resource types that may be modified by the ManagementPropertyOrganizer.
 */

public interface NdDevOrganizedMPResource {

    public NdDevResourceField[] getFieldsForBackup();

    /**
     * Marks resources changed through the organizer. Editors set it on every field modification.
     */
    public void setModifiedInOrganizer(final boolean flag);

    public boolean isModifiedInOrganizer();
}
