package com.quarilix.template.repository;

/**
 * Chosen entries of a directory; a single-element set is the directory itself.
 */
public class NdRomExplicitEntrySet extends NdRomEntrySet
{
    private final boolean singleElement;
    private final NdRomEntry[] entries;

    /** @throws NdRomException when an entry is not in the directory */
    public NdRomExplicitEntrySet(NdRomDirectory directory, boolean singleElement, NdRomEntry[] entries)
            throws NdRomException
    {
        super(directory);
        this.singleElement = singleElement;
        this.entries = entries == null ? new NdRomEntry[0] : entries.clone();
        for (NdRomEntry e : this.entries)
            if (e != null && e != directory && directory != null && !directory.getLocation().isPrefixOf(e.getLocation()))
                throw new NdRomException(e.getLocation() + " is not in " + directory.getLocation());
    }

    public boolean isSingleElement()
    {
        return singleElement;
    }

    public NdRomEntry[] getEntries()
    {
        return singleElement ? new NdRomEntry[] { getDirectory() } : entries.clone();
    }
}
