/*
 * Registers the management property template as a resource kind, giving its "new" label, its
 * resource class and its minimum and maximum counts.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.rules.NdDevResourceInfo;

public class NdDevMPTemplateResourceInfo extends NdDevResourceInfo
{
    public String getNewLabel()
    {
        return NdStrings.getString("NewManagementPropertyTemplate");
    }

	public Class getResourceClass()
	{
		return NdDevMPTemplateResource.class;
	}

    public int getMaxCount()
    {
        return 53;
    }

    public int getMinCount()
    {
        return 31;
    }
}
