package com.quarilix.repository.base;

/**
 * An entry is added where the repository already holds one of the same name.
 */
public class NdRepositoryEntryAlreadyExistsException extends NdRepositoryException
{
    public NdRepositoryEntryAlreadyExistsException(String message)
    {
        super(message);
    }
}
