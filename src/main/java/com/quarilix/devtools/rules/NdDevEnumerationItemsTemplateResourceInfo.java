/*
 * Registers the enumeration items template resource type by supplying its label key, icon base
 * name and resource class. Unlike the placeholder info, it does not override createNewCommand.
 */
package com.quarilix.devtools.rules;

public class NdDevEnumerationItemsTemplateResourceInfo extends NdDevResourceInfo
{
    public NdDevEnumerationItemsTemplateResourceInfo()
    {
    }

    public String getNewLabel()
    {
        return NdStrings.get("NewEnumerationItemsTemplate");
    }

    protected String getNewIconBaseName()
    {
        return "EnumerationItemsTemplate";
    }

    public Class getResourceClass()
    {
        return NdDevEnumerationItemsTemplateResource.class;
    }
}
