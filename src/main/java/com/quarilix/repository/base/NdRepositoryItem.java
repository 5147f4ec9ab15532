package com.quarilix.repository.base;

/**
 * An item of a repository: text content with attributes.
 */
public interface NdRepositoryItem extends NdRepositoryEntry
{
    NdRepositoryItemContent getContent() throws NdRepositoryException;

    void setContent(NdRepositoryItemContent content) throws NdRepositoryException;
}
