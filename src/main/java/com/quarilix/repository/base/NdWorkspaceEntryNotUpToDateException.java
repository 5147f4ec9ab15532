package com.quarilix.repository.base;

/**
 * An operation needs the latest version of an entry, and the workspace holds an older one.
 */
public class NdWorkspaceEntryNotUpToDateException extends NdRepositoryException
{
    public NdWorkspaceEntryNotUpToDateException(String message)
    {
        super(message);
    }
}
