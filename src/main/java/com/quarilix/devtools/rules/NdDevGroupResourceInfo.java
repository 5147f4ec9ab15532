/*
 * Supplies the New Group label and icon name for NdDevGroupResource and returns 24 as its maximum
 * count.
 */
package com.quarilix.devtools.rules;

/**
 * This class provides information about the group resource.
 */
public class NdDevGroupResourceInfo extends NdDevResourceInfo
{

    @Override
    public String getNewLabel()
    {
        return NdStrings.get("NewGroup");
    }

    @Override
    protected String getNewIconBaseName()
    {
        return "Group";
    }

    @Override
    public Class getResourceClass()
    {
        return NdDevGroupResource.class;
    }

    @Override
    public int getMaxCount()
    {
        return 24;
    }

}
