package com.quarilix.repository.base;

import java.beans.PropertyDescriptor;

public class NdRepositoryPropertyDescriptorFactory
{
    public int getIndex(PropertyDescriptor arg0)
    {
        throw new UnsupportedOperationException("NdRepositoryPropertyDescriptorFactory.getIndex");
    }

    public boolean isPassword(PropertyDescriptor arg0)
    {
        throw new UnsupportedOperationException("NdRepositoryPropertyDescriptorFactory.isPassword");
    }

    public boolean isDirectory(PropertyDescriptor arg0)
    {
        throw new UnsupportedOperationException("NdRepositoryPropertyDescriptorFactory.isDirectory");
    }

    public boolean isFileRepositoryName(PropertyDescriptor arg0)
    {
        throw new UnsupportedOperationException("NdRepositoryPropertyDescriptorFactory.isFileRepositoryName");
    }
}
