package com.quarilix.template.repository.properties;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromDirectory;

import com.quarilix.template.repository.NdPromProject;

public interface NdRomManagementPropertiesTemplateManager
{
    NdLocation[] getAllMPDirectoryLocations();

    NdPromDirectory getMPLibraryDirectory(NdPromProject arg0);

    NdPromDirectory getMPTypeDirectory(NdPromProject arg0);

    NdPromDirectory getMPTemplateDirectory(NdPromProject arg0);

    NdPromDirectory getMPCategoryTemplateDirectory(NdPromProject arg0);
}
