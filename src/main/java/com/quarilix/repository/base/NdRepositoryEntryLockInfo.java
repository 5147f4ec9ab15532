package com.quarilix.repository.base;

import com.quarilix.repository.naming.NdLocation;

public interface NdRepositoryEntryLockInfo
{
    NdLocation getLocation();

    String getUserId();
}
