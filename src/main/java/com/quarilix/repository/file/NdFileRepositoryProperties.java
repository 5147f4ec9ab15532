package com.quarilix.repository.file;

/**
 * The settings of a file repository that a repository dialog edits: the folder and the name of
 * the repository in it.
 */
public class NdFileRepositoryProperties
{
    private String repositoryLocation;
    private String repositoryName;
    private boolean connectionsToSubdirectories;

    public String getRepositoryLocation()
    {
        return repositoryLocation;
    }

    public void setRepositoryLocation(String repositoryLocation)
    {
        this.repositoryLocation = repositoryLocation;
    }

    public String getRepositoryName()
    {
        return repositoryName;
    }

    public void setRepositoryName(String repositoryName)
    {
        this.repositoryName = repositoryName;
    }

    /** @return whether a connection may name a subfolder of a repository as its own root. */
    public boolean allowConnectionsToSubdirectories()
    {
        return connectionsToSubdirectories;
    }

    public void setAllowConnectionsToSubdirectories(boolean allow)
    {
        this.connectionsToSubdirectories = allow;
    }

    /** @return a connection to the repository these settings describe. */
    public NdFileRepositoryConnection toConnection()
    {
        NdFileRepositoryConnection c = new NdFileRepositoryConnection();
        c.setRepositoryFolder(repositoryLocation);
        c.setRepositoryName(repositoryName);
        return c;
    }
}
