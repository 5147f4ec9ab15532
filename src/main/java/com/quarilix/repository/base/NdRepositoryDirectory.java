package com.quarilix.repository.base;

/**
 * A directory of a repository. New entries are created detached, then added with their content
 * and attributes.
 */
public interface NdRepositoryDirectory extends NdRepositoryEntry
{
    NdRepositoryEntry[] getRepositoryEntries() throws NdRepositoryException;

    /** @return the entry of that name, or null. */
    NdRepositoryEntry lookupRepositoryEntry(String name) throws NdRepositoryException;

    NdRepositoryItem createRepositoryItem(String name) throws NdRepositoryException;

    NdRepositoryDirectory createRepositoryDirectory(String name) throws NdRepositoryException;

    void addRepositoryItem(NdRepositoryItem item, NdRepositoryItemContent content,
                           NdRepositoryEntryAttribute[] attributes) throws NdRepositoryException;

    void addRepositoryDirectory(NdRepositoryDirectory directory, NdRepositoryEntryAttribute[] attributes)
            throws NdRepositoryException;

    void removeRepositoryItem(NdRepositoryItem item) throws NdRepositoryException;

    void removeRepositoryDirectory(NdRepositoryDirectory directory) throws NdRepositoryException;
}
