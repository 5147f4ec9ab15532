package com.quarilix.template.repository.properties;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomEntry;

public interface NdRomManagementPropertiesManager
{
    NdRomManagementPropertiesTemplateManager getMPTemplateManager();

    NdRomEntry getMPLibraryProjectRomEntry();

    NdPromProject getSystemProject();

    NdLocation getEntryMPCTLocation();
}
