package com.quarilix.template.repository.properties;

/**
 * Describes one management property: its path in the management properties and its name.
 */
public class NdManagementPropertyDescriptor
{
    private final String path;

    public NdManagementPropertyDescriptor(String path)
    {
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    /** @return the last part of the path. */
    public String getName()
    {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
