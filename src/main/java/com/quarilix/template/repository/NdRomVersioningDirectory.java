package com.quarilix.template.repository;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdRepositoryVersionHistory;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;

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

    /** Makes the entries of the set a new version, with the comment. */
    void checkIn(String comment, NdRomEntrySet entries) throws NdRomException;

    /** Takes the entries of the set for editing. */
    void checkOut(NdRomEntrySet entries) throws NdRomException;

    /** Brings the entries of the set back to the versions the comment's operation names. */
    void restore(String comment, NdRomEntrySet entries) throws NdRomException;

    /** Deletes the entries of the set. */
    void delete(NdRomEntrySet entries) throws NdRomException;

    /** Makes an older version of the entry its working one; returns the entry as it is then. */
    NdRomEntry promote(NdRomEntry entry) throws NdRomException;

    /** @return the entries of the set at the versions the set asks for. */
    NdRomEntry[] getEntriesByVersion(NdRomVersioningEntrySet entries) throws NdRomException;

    /** @return for each entry of the set, its versions, newest first. */
    NdRepositoryVersionHistory[][] getHistories(NdRomEntrySet entries) throws NdRomException;

    /** @return the version states of the entries of the set of which a newer version stands in the repository. */
    NdRepositoryVersionResultSet[] getOutdatedStatusInfos(NdRomEntrySet entries) throws NdRomException;
}
