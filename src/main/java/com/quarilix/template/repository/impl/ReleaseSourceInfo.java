package com.quarilix.template.repository.impl;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromProject;

import com.quarilix.repository.base.NdCredentialsProvider;

public class ReleaseSourceInfo
{
    private NdCredentialsProvider credentialsProvider;

    public void setCredentialsProvider(NdCredentialsProvider arg0)
    {
        this.credentialsProvider = arg0;
    }

    private boolean localRelease;

    public boolean isLocalRelease()
    {
        return localRelease;
    }

    private NdPromEntry sourceEntry;

    public NdPromEntry getSourceEntry()
    {
        return sourceEntry;
    }

    private NdLocation filter;

    public NdLocation getFilter()
    {
        return filter;
    }

    private NdPromProject sourceProject;

    public NdPromProject getSourceProject()
    {
        return sourceProject;
    }
}
