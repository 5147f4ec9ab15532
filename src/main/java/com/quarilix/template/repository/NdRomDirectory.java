package com.quarilix.template.repository;

/**
 * A directory of the repository object model.
 */
public interface NdRomDirectory extends NdRomEntry
{
    String GLOBALLY_DELETED_ITEMS_NAME = "Globally Deleted Items";

    NdRomEntry[] getEntries() throws NdRomException;

    void resetEntries() throws NdRomException;

    boolean isGloballyDeletedItemsDirectory() throws NdRomException;

    /** Brings the entries of the set up to the repository's (reads them again). */
    void update(NdRomEntrySet entries) throws NdRomException;

    /**
     * Brings the entry at the location up to the repository's: a directory with what it holds
     * (recursive: all the way down), an item alone. Nothing happens when no entry is there.
     */
    default void update(com.quarilix.repository.naming.NdLocation location, boolean recursive) throws NdRomException
    {
        NdRomEntry entry = lookupEntry(location);
        if (entry instanceof NdRomDirectory)
            ((NdRomDirectory) entry).update(new NdRomImplicitEntrySet((NdRomDirectory) entry, recursive, true));
        else if (entry != null && entry.getParentDirectory() != null)
            entry.getParentDirectory().update(new NdRomExplicitEntrySet(entry.getParentDirectory(), false, new NdRomEntry[] { entry }));
    }

    /** Gives up the changes and check-outs of the entries of the set. */
    void cancelCheckOut(NdRomEntrySet entries) throws NdRomException;

    boolean isOperationAllowed(com.quarilix.template.repository.impl.RomOperation operation) throws NdRomException;
}
