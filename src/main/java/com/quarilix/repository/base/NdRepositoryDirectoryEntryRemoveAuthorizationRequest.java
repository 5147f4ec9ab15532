/*
 * Holds the directory from which an entry is to be removed, next to the repository kept by the
 * superclass, so an authorization check can judge the request.
 */
package com.quarilix.repository.base;

/**
 * A request for removing an entry from a directory.
 */
public class NdRepositoryDirectoryEntryRemoveAuthorizationRequest extends NdRepositoryAuthorizationRequest
{
    private final NdRepositoryDirectory directory;

    public NdRepositoryDirectoryEntryRemoveAuthorizationRequest(NdRepository repository, NdRepositoryDirectory directory)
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
