/*
 * Describes how a new tree condition is offered: a localized label, the "TreeCondition" icon base
 * name, and NdDevConditionNodeGroupResource as its resource class.
 */
package com.quarilix.devtools.dectree;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevConditionNodeGroupResourceInfo extends NdDevResourceInfo
{

    @Override
    public String getNewLabel()
    {
        return NdStrings.getString("NewTreeCondition");
    }

    @Override
    protected String getNewIconBaseName()
    {
        return "TreeCondition";
    }

    @Override
    public Class getResourceClass()
    {
        return NdDevConditionNodeGroupResource.class;
    }
}
