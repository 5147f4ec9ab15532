package com.quarilix.template.repository;

/**
 * A directory of the repository object model.
 */
public interface NdRomDirectory extends NdRomEntry
{
    String GLOBALLY_DELETED_ITEMS_NAME = "Globally Deleted Items";

    NdRomEntry[] getEntries() throws NdRomException;

    void resetEntries();

    boolean isGloballyDeletedItemsDirectory() throws NdRomException;

    /** Brings the entries of the set up to the repository's (reads them again). */
    void update(NdRomEntrySet entries) throws NdRomException;

    /** Gives up the changes and check-outs of the entries of the set. */
    void cancelCheckOut(NdRomEntrySet entries) throws NdRomException;

    boolean isOperationAllowed(com.quarilix.template.repository.impl.RomOperation operation) throws NdRomException;
}
