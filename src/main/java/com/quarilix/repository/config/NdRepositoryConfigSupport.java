package com.quarilix.repository.config;

public class NdRepositoryConfigSupport
{
    private Object configUpdateHandler;

    public void setConfigUpdateHandler(Object arg0)
    {
        this.configUpdateHandler = arg0;
    }
}
