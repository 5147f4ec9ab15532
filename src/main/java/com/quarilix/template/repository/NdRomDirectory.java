package com.quarilix.template.repository;

/**
 * A directory of the repository object model.
 */
public interface NdRomDirectory extends NdRomEntry
{
    String GLOBALLY_DELETED_ITEMS_NAME = "Globally Deleted Items";

    NdRomEntry[] getEntries() throws NdRomException;

    void resetEntries();

    boolean isGloballyDeletedItemsDirectory();
}
