package com.quarilix.repository.base;

import com.quarilix.repository.config.NdRepositoryConfig;

/**
 * An open repository.
 */
public interface NdRepository
{
    NdRepositoryConfig getRepositoryConfig();

    NdRepositoryEntryLocationManager getRepositoryEntryLocationManager();

    NdRepositoryConnection getRepositoryConnection();

    /** @return the entry at a path from the root ("/a/b"), or null. */
    NdRepositoryEntry lookupRepositoryEntry(String path) throws NdRepositoryException;
}
