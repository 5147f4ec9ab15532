/*
 * Names the entry whose attributes are to be written, for an authorization manager to allow or
 * deny; toString gives the class's simple name and the entry's physical description, so a null
 * entry makes toString throw.
 */
package com.quarilix.repository.base;

/**
 * A request for writing the attributes of an entry.
 */
public class NdRepositoryDirectoryEntryAttributesWriteAuthorizationRequest extends NdRepositoryAuthorizationRequest
{
    private final NdRepositoryEntry entry;

    public NdRepositoryDirectoryEntryAttributesWriteAuthorizationRequest(NdRepository repository, NdRepositoryEntry entry)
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
