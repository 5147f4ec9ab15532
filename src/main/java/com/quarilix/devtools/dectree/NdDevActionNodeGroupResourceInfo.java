/*
 * Describes how a new tree action is offered: a localized label, the "TreeAction" icon base name,
 * and NdDevActionNodeGroupResource as its resource class.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevActionNodeGroupResourceInfo extends NdDevResourceInfo
{
    @Override
    public String getNewLabel()
    {
        return NdStrings.getString("NewTreeAction");
    }

    @Override
    protected String getNewIconBaseName()
    {
        return "TreeAction";
    }

    @Override
    public Class getResourceClass()
    {
        return NdDevActionNodeGroupResource.class;
    }
}
