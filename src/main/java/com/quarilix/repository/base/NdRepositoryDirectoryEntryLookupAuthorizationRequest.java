/*
 * Holds the directory in which an entry is to be looked up, next to the repository kept by the
 * superclass, so an authorization check can judge the request.
 */
package com.quarilix.repository.base;

/**
 * A request for looking an entry up in a directory.
 */
public class NdRepositoryDirectoryEntryLookupAuthorizationRequest extends NdRepositoryAuthorizationRequest
{
    private final NdRepositoryDirectory directory;

    public NdRepositoryDirectoryEntryLookupAuthorizationRequest(NdRepository repository, NdRepositoryDirectory directory)
    {
        super(repository);
        this.directory = directory;
    }

    public NdRepositoryDirectory getRepositoryDirectory()
    {
        return directory;
    }

    @Override
    public String toString()
    {
        // A null directory passed to the constructor makes this throw NullPointerException.
        return getClass().getSimpleName() + " " + directory.getPhysicalDescription();
    }
}
