/*
 * Builds, on each call to getEntries, a fresh flat array of a directory's entries in the order the
 * directory gives them, going depth-first into subdirectories only when recursive. When
 * includeDirectory is set, the directory itself comes first.
 */
package com.quarilix.template.repository;

import java.util.ArrayList;
import java.util.List;

/**
 * A directory's entries: its items and directories, those of its subdirectories too when
 * recursive, and the directory itself when asked.
 */
public class NdRomImplicitEntrySet extends NdRomEntrySet
{
    private final boolean recursive;
    private final boolean includeDirectory;

    public NdRomImplicitEntrySet(NdRomDirectory directory, boolean recursive, boolean includeDirectory)
    {
        super(directory);
        this.recursive = recursive;
        this.includeDirectory = includeDirectory;
    }

    public boolean isRecursive()
    {
        return recursive;
    }

    public NdRomEntry[] getEntries() throws NdRomException
    {
        List<NdRomEntry> r = new ArrayList<NdRomEntry>();
        if (includeDirectory)
            r.add(getDirectory());
        collect(getDirectory(), r);
        return r.toArray(new NdRomEntry[0]);
    }

    private void collect(NdRomDirectory d, List<NdRomEntry> r) throws NdRomException
    {
        for (NdRomEntry e : d.getEntries())
        {
            r.add(e);
            // A subdirectory is added before its own entries, so a parent always precedes its
            // children in the result.
            if (recursive && e instanceof NdRomDirectory)
                collect((NdRomDirectory) e, r);
        }
    }
}
