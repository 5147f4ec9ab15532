/*
 * Carries the directory whose entries are about to be listed, so that an authorization manager can
 * allow or deny the listing; toString gives the class's simple name and the directory's physical
 * description, and throws when the directory is null.
 */
package com.quarilix.repository.base;

/**
 * A request for listing the entries of a directory.
 */
public class NdRepositoryDirectoryEntriesListAuthorizationRequest extends NdRepositoryAuthorizationRequest
{
    private final NdRepositoryDirectory directory;

    public NdRepositoryDirectoryEntriesListAuthorizationRequest(NdRepository repository, NdRepositoryDirectory directory)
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
        return getClass().getSimpleName() + " " + directory.getPhysicalDescription();
    }
}
