package com.quarilix.repository.base;

public class RepositoryIdentityUtil
{
    private RepositoryIdentityUtil instance;

    public RepositoryIdentityUtil getInstance()
    {
        return instance;
    }

    public String getIdentity(NdRepositoryConnection arg0)
    {
        throw new UnsupportedOperationException("RepositoryIdentityUtil.getIdentity");
    }

    public void saveConnection(String arg0, NdRepositoryConnection arg1)
    {
        throw new UnsupportedOperationException("RepositoryIdentityUtil.saveConnection");
    }

    public void saveConnection(String arg0, NdWorkspaceConnection arg1)
    {
        throw new UnsupportedOperationException("RepositoryIdentityUtil.saveConnection");
    }
}
