/*
 * Registers the management property category template as a resource kind, giving its "new" label,
 * the resource class to create and its minimum and maximum counts.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevMPCategoryTemplateResourceInfo extends NdDevResourceInfo
{
    public String getNewLabel()
    {
        return NdStrings.getString("NewManagementPropertyCategoryTemplate");
    }

	public Class getResourceClass()
	{
		return NdDevMPCategoryTemplateResource.class;
	}

    public int getMaxCount()
    {
        return 53;
    }

    public int getMinCount()
    {
        return 32;
    }
}
