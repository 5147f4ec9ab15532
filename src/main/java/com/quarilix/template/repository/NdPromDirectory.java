package com.quarilix.template.repository;

/**
 * A directory of an open project.
 */
public interface NdPromDirectory extends NdPromEntry, NdRomVersioningDirectory
{
    NdPromEntry[] getEntries() throws NdRomException;

    boolean hasEntries() throws NdRomException;

    /** Stores a new item (see NdPromProjectUtil.newItem) in this directory. */
    void addItem(NdPromItem item) throws NdRomException;

    void removeItem(NdPromItem item) throws NdRomException;

    String[] getManagementPropertyNames() throws NdRomException;

    String getManagementPropertyValue(String name) throws NdRomException;
}
