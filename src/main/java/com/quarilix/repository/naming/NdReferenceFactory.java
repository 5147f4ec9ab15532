package com.quarilix.repository.naming;

/**
 * Makes item references from their string form (a location, see NdLocationFactory).
 */
public class NdReferenceFactory
{
    public NdRepositoryItemReference createRepositoryItemReference(String reference)
    {
        return new NdRepositoryItemReference(NdLocationFactory.createLocation(reference));
    }

    public NdRepositoryItemReference createRepositoryItemReference(NdLocation location)
    {
        return new NdRepositoryItemReference(location);
    }
}
