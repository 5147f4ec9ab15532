package com.quarilix.repository.base;

import com.quarilix.repository.naming.NdLocation;

public interface NdRepositoryVersionResultSet
{
    int getEntryType();

    NdLocation getLocation();

    boolean isGloballyDeleted();

    boolean isLocallyDeleted();

    boolean isLocallyRestored();

    String getWorkingVersionId();

    String getDisplayName();

    String getCreationUserId();
}
