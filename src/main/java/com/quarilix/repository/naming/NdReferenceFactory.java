package com.quarilix.repository.naming;

import com.quarilix.template.engine.NdInstantiation;

/**
 * Makes item references from their string form (a location, see NdLocationFactory).
 */
public class NdReferenceFactory
{
    public NdRepositoryItemReference createRepositoryItemReference(String reference)
    {
        return new NdRepositoryItemReference(NdLocationFactory.createLocation(reference));
    }

    /** @return a reference to the item that holds the instantiation. */
    public NdRepositoryItemReference createReferenceForInstantiation(NdInstantiation instantiation)
    {
        return new NdRepositoryItemReference(instantiation.getRepositoryLocation());
    }

    /** @param workspace the workspace the location is in (references name locations alone) */
    public NdRepositoryItemReference createRepositoryItemReference(NdLocation location,
            com.quarilix.repository.base.NdWorkspace workspace)
    {
        return new NdRepositoryItemReference(location);
    }

    public NdRepositoryItemReference createRepositoryItemReference(NdLocation location)
    {
        return new NdRepositoryItemReference(location);
    }
}
