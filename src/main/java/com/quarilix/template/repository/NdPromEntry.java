package com.quarilix.template.repository;

import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.naming.NdLocation;

public interface NdPromEntry extends com.quarilix.template.repository.NdRomEntry
{
    String getStorageName();

    NdPromProject getProject();

    NdPromDirectory getParentDirectory();

    NdRepositoryEntryAttribute[] getEntryAttributes(String[] arg0);

    NdLocation getLocation();

    String getDisplayName();
}
