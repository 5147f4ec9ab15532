package com.quarilix.repository.base;

/**
 * Names the class of a factory that a configuration uses.
 */
public class NdFactoryDescriptor
{
    private final String javaName;

    public NdFactoryDescriptor(String javaName)
    {
        this.javaName = javaName;
    }

    public String getJavaName()
    {
        return javaName;
    }

    @Override
    public String toString()
    {
        return javaName;
    }
}
