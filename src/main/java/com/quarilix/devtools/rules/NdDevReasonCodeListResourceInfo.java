/*
 * Describes how new reason code lists are offered: a localized "New" label, the list icon, the
 * list resource class, and a maximum count of 34.
 */
package com.quarilix.devtools.rules;

public class NdDevReasonCodeListResourceInfo extends NdDevResourceInfo
{

    @Override
    public String getNewLabel()
    {
        return NdStrings.get("NewReasonCodeList");
    }

    @Override
    protected String getNewIconBaseName()
    {
        return "ReasonCodeList";
    }

    @Override
    public Class getResourceClass()
    {
        return NdDevReasonCodeListResource.RESOURCE_CLASS;
    }

    @Override
    public int getMaxCount()
    {
        return 34;
    }
}
