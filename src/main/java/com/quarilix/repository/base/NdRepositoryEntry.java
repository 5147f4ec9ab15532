package com.quarilix.repository.base;

import com.quarilix.repository.naming.NdLocation;

/**
 * An entry of a repository: an item or a directory.
 */
public interface NdRepositoryEntry
{
    String getName() throws NdRepositoryException;

    NdRepositoryDirectory getContainerDirectory();

    NdLocation getPhysicalDescription();

    NdRepositoryEntryAttribute[] getEntryAttributes(String[] names) throws NdRepositoryException;

    void setEntryAttributes(NdRepositoryEntryAttribute[] attributes) throws NdRepositoryException;
}
