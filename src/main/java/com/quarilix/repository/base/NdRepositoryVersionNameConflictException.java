package com.quarilix.repository.base;

/**
 * A version operation failed because entries of the same name already stand where the entries
 * would go.
 */
public class NdRepositoryVersionNameConflictException extends NdRepositoryVersionException
{
    private final NdRepositoryEntry[] conflictingEntries;

    public NdRepositoryVersionNameConflictException(String message, NdRepositoryEntry[] conflictingEntries)
    {
        super(message);
        this.conflictingEntries = conflictingEntries == null ? new NdRepositoryEntry[0] : conflictingEntries;
    }

    /** @return the entries whose names conflict. */
    public NdRepositoryEntry[] getConflictingEntries()
    {
        return conflictingEntries;
    }
}
