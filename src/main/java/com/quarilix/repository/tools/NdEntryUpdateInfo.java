package com.quarilix.repository.tools;

import com.quarilix.repository.naming.NdLocation;

import com.quarilix.util.NdWrappedException;

public interface NdEntryUpdateInfo
{
    int getUpdateState();

    NdLocation getLocation();

    NdWrappedException getWrappedException();
}
