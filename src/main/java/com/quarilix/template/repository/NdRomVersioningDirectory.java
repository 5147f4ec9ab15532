package com.quarilix.template.repository;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;

/**
 * A directory in which entries are created and deleted.
 */
public interface NdRomVersioningDirectory extends NdRomMutableDirectory
{
    /** @param versioned whether the new directory is put under version control, where there is one */
    NdRomDirectory createDirectory(String storageName, boolean versioned) throws NdRomException;

    NdRomItem createItem(String storageName, String content, NdRepositoryEntryAttribute[] attributes,
                         boolean versioned) throws NdRomException;

    void deleteEntry(String storageName) throws NdRomException;

    String[] getManagementPropertyNames() throws NdRomException;

    String getManagementPropertyValue(String name) throws NdRomException;
}
