package com.quarilix.repository.base;

import java.io.FileInputStream;

public class NdRepositoryConnectionLoader
{
    public NdRepositoryConnection load(StringBuffer arg0)
    {
        throw new UnsupportedOperationException("NdRepositoryConnectionLoader.load");
    }

    private NdRepositoryConnectionLoader defaultConnectionLoader;

    public NdRepositoryConnectionLoader getDefaultConnectionLoader()
    {
        return defaultConnectionLoader;
    }

    public NdRepositoryConnection load(FileInputStream arg0)
    {
        throw new UnsupportedOperationException("NdRepositoryConnectionLoader.load");
    }
}
