/*
 * Describes the repository folder resource type for creation: its new-item label, its icon base
 * name, which switches to the Eclipse variant when running inside Eclipse, and the resource class
 * it creates.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.devtools.rules.NdDevResourceInfo;
import com.quarilix.util.NdSystemProperties;

public class NdDevRepositoryFolderResourceInfo extends NdDevResourceInfo
{

    public NdDevRepositoryFolderResourceInfo()
    {
    }

    public String getNewLabel()
    {
        return NdStrings.getString("NewIFolder");
    }

    protected String getNewIconBaseName()
    {
        if(NdSystemProperties.isRunningInEclipse())
            return "Folder_Eclipse";
        else
            return "Folder";
    }

    public Class getResourceClass()
    {
        return com.quarilix.devtools.iwb.NdDevRepositoryFolderResource.class;
    }

}
