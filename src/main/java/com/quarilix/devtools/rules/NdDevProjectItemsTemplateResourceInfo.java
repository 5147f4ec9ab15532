/*
 * Describes the project items template resource type for creating new ones: its label, icon name,
 * resource class and a maximum count of 24.
 */
package com.quarilix.devtools.rules;

public class NdDevProjectItemsTemplateResourceInfo extends NdDevResourceInfo
{
    public String getNewLabel()
    {
        return NdStrings.get("NewProjectItemsTemplate");
    }

    protected String getNewIconBaseName()
    {
        return "ProjectItemsTemplate";
    }

    public Class getResourceClass()
    {
        return NdDevProjectItemsTemplateResource.class;
    }

    public int getMaxCount()
    {
        return 24;
    }
}
