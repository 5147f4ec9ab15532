package com.quarilix.repository.base;

/**
 * The workspace entry no longer belongs to the repository's tree (it was moved or deleted there).
 */
public class NdWorkspaceEntryIsDetachedException extends NdRepositoryException
{
    public NdWorkspaceEntryIsDetachedException(String message)
    {
        super(message);
    }
}
