package com.quarilix.template.repository;

/**
 * Entries of a directory that a version operation works on.
 */
public abstract class NdRomEntrySet
{
    private final NdRomDirectory directory;

    protected NdRomEntrySet(NdRomDirectory directory)
    {
        this.directory = directory;
    }

    public NdRomDirectory getDirectory()
    {
        return directory;
    }

    /** @return the entries of the set, the directory's own included when it belongs to it. */
    public abstract NdRomEntry[] getEntries() throws NdRomException;
}
