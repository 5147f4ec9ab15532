/*
 * Gives every entry of a directory listing the same version, and can hide the subdirectories when
 * asked. The constructor hands the parent class a version array built by sameVersion. getEntries
 * filters the parent's entries anew on each call.
 */
package com.quarilix.template.repository;

import com.quarilix.repository.naming.NdLocation;

/**
 * Entries of a project directory at one version, with the location of the item asked for; with
 * itemsOnly, the directories among them are left out.
 */
public class NdPromVersioningEntrySet extends NdRomVersioningEntrySet
{
    private final NdLocation location;
    private final boolean itemsOnly;

    public NdPromVersioningEntrySet(NdRomDirectory directory, NdRomEntry[] entries, NdLocation location, String versionId,
                                    boolean itemsOnly) throws NdRomException
    {
        super(directory, false, entries, sameVersion(entries, versionId));
        this.location = location;
        this.itemsOnly = itemsOnly;
    }

    private static String[] sameVersion(NdRomEntry[] entries, String versionId)
    {
        // A null entries array gives an empty array. Otherwise every slot holds versionId, so
        // three entries with "v2" give {"v2","v2","v2"}.
        String[] ids = new String[entries == null ? 0 : entries.length];
        java.util.Arrays.fill(ids, versionId);
        return ids;
    }

    public NdLocation getLocation()
    {
        return location;
    }

    public boolean isItemsOnly()
    {
        return itemsOnly;
    }

    public NdRomEntry[] getEntries()
    {
        NdRomEntry[] entries = super.getEntries();
        if (!itemsOnly)
            return entries;
        java.util.List<NdRomEntry> items = new java.util.ArrayList<NdRomEntry>();
        // Drops the NdRomDirectory entries and keeps the order, so [dir, a, b] becomes [a, b]. A
        // new array is built on each call.
        for (NdRomEntry e : entries)
            if (!(e instanceof NdRomDirectory))
                items.add(e);
        return items.toArray(new NdRomEntry[items.size()]);
    }
}
