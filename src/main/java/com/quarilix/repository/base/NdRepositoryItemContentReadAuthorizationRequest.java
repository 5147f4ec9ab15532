/*
 * Holds the item whose content is to be read, next to the repository kept by the superclass, for
 * an authorization check; toString adds the item's physical description.
 */
package com.quarilix.repository.base;

/**
 * A request for reading the content of an item.
 */
public class NdRepositoryItemContentReadAuthorizationRequest extends NdRepositoryAuthorizationRequest
{
    private final NdRepositoryItem item;

    public NdRepositoryItemContentReadAuthorizationRequest(NdRepository repository, NdRepositoryItem item)
    {
        super(repository);
        this.item = item;
    }

    public NdRepositoryItem getRepositoryItem()
    {
        return item;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + " " + item.getPhysicalDescription();
    }
}
