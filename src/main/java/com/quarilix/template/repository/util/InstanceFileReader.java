package com.quarilix.template.repository.util;

import com.quarilix.template.repository.objects.NdPromInstance;

public class InstanceFileReader
{
    private NdPromInstance instance;

    public NdPromInstance getInstance()
    {
        return instance;
    }

    private String content;

    public String getContent()
    {
        return content;
    }

    private String connectionName;

    public String getConnectionName()
    {
        return connectionName;
    }
}
