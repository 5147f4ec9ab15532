package com.quarilix.repository.base;

import com.quarilix.repository.file.NdFileRepositoryConnection;
import java.util.Hashtable;

public class NdRepositoryFactory
{
    public NdRepository newStorageRepository(NdWorkspaceConnection arg0)
    {
        throw new UnsupportedOperationException("NdRepositoryFactory.newStorageRepository");
    }

    public NdRepository newStorageRepository(NdFileRepositoryConnection arg0)
    {
        throw new UnsupportedOperationException("NdRepositoryFactory.newStorageRepository");
    }

    public Object getRepositoryBeanFromArgsHashtable(Hashtable arg0)
    {
        throw new UnsupportedOperationException("NdRepositoryFactory.getRepositoryBeanFromArgsHashtable");
    }
}
