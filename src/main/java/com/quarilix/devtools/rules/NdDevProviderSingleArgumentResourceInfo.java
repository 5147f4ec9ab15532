/*
 * Describes how new single provider arguments are offered: a label wrapped in the localized "New"
 * format, an icon base name, and the resource class created.
 */
package com.quarilix.devtools.rules;

public class NdDevProviderSingleArgumentResourceInfo extends NdDevResourceInfo
{

    @Override
    public void setNewLabel(String newLabel)
    {
        super.setNewLabel(NdStrings.format("New", newLabel));
    }

    @Override
    protected String getNewIconBaseName()
    {
        return "ProviderSimpleArgument";
    }

    @Override
    public Class getResourceClass()
    {
        return NdDevProviderSingleArgumentResource.class;
    }
}
