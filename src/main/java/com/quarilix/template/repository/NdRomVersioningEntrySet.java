package com.quarilix.template.repository;

/**
 * Entries of a directory, each with the version of it that an operation asks for.
 */
public class NdRomVersioningEntrySet extends NdRomExplicitEntrySet
{
    private final String[] versionIds;

    public NdRomVersioningEntrySet(NdRomDirectory directory, boolean singleElement, NdRomEntry[] entries, String[] versionIds)
            throws NdRomException
    {
        super(directory, singleElement, entries);
        this.versionIds = versionIds == null ? new String[0] : versionIds;
    }

    /** @return the version asked for the entry at the index, or null. */
    public String getVersionId(int index)
    {
        return index < versionIds.length ? versionIds[index] : null;
    }
}
