/*
 * Names the entry whose attributes are to be read, for an authorization manager to allow or deny;
 * toString gives the class's simple name and the entry's physical description, so a null entry
 * makes toString throw.
 */
package com.quarilix.repository.base;

/**
 * A request for reading the attributes of an entry.
 */
public class NdRepositoryDirectoryEntryAttributesReadAuthorizationRequest extends NdRepositoryAuthorizationRequest
{
    private final NdRepositoryEntry entry;

    public NdRepositoryDirectoryEntryAttributesReadAuthorizationRequest(NdRepository repository, NdRepositoryEntry entry)
    {
        super(repository);
        this.entry = entry;
    }

    public NdRepositoryEntry getRepositoryEntry()
    {
        return entry;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + " " + entry.getPhysicalDescription();
    }
}
