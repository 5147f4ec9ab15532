package com.quarilix.template.repository;

import com.quarilix.repository.naming.NdLocation;

public interface NdPromDirectory extends com.quarilix.template.repository.NdPromEntry, com.quarilix.template.repository.NdRomDirectory
{
    NdPromProject getProject();

    NdLocation getLocation();

    NdPromEntry[] getEntries();

    boolean hasEntries();

    void resetEntries();

    String getStorageName();

    void addItem(NdPromItem arg0);

    void removeItem(NdPromItem arg0);

    String[] getManagementPropertyNames();

    String getManagementPropertyValue(String arg0);
}
