/*
 * Holds the entry to be locked, next to the repository kept by the superclass, for an
 * authorization check; toString names the class and the entry's physical description.
 */
package com.quarilix.repository.base;

/**
 * A request for locking an entry.
 */
public class NdRepositoryEntryLockAuthorizationRequest extends NdRepositoryAuthorizationRequest
{
    private final NdRepositoryEntry entry;

    public NdRepositoryEntryLockAuthorizationRequest(NdRepository repository, NdRepositoryEntry entry)
    {
        super(repository);
        this.entry = entry;
    }

    public NdRepositoryEntry getTargetRepositoryEntry()
    {
        return entry;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + " " + entry.getPhysicalDescription();
    }
}
