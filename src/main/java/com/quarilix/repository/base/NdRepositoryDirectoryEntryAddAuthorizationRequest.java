/*
 * Names the directory an entry is to be added to, for an authorization manager to allow or deny;
 * it carries only the directory, not the new entry, and toString prints the class name and the
 * directory's physical description.
 */
package com.quarilix.repository.base;

/**
 * A request for adding an entry to a directory.
 */
public class NdRepositoryDirectoryEntryAddAuthorizationRequest extends NdRepositoryAuthorizationRequest
{
    private final NdRepositoryDirectory directory;

    public NdRepositoryDirectoryEntryAddAuthorizationRequest(NdRepository repository, NdRepositoryDirectory directory)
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
