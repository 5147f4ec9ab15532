/*
 * extract walks the project depth-first and collects items in the order met. It takes each top
 * directory at level 0 and its subdirectories down to the breadth limit, then each sub-project the
 * same way. One list of seen locations is shared by both collect methods for the whole call. It
 * makes each project and directory visited once, which also stops cycles between sub-projects. The
 * filter and breadth are fields read during the walk, so they are set before extract.
 */
package com.quarilix.template.repository.deploy;

import java.util.ArrayList;
import java.util.List;

import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.util.NdRomSchemaSupport;

/**
 * Collects the items of a project that a filter takes (all without one), going down its
 * directories to the breadth set (every level when it is negative), then into its sub-projects.
 */
public class NdPromDefaultItemExtractor
{
    private final NdRomSchemaSupport schemaSupport;
    private NdPromItemFilter filter;
    /**
     * -1 means no limit. 0 keeps only the items directly in the project's directories.
     */
    private int breadth = -1;

    public NdPromDefaultItemExtractor(NdRomSchemaSupport schemaSupport)
    {
        this.schemaSupport = schemaSupport;
    }

    public NdRomSchemaSupport getSchemaSupport()
    {
        return schemaSupport;
    }

    public void setFilter(NdPromItemFilter filter)
    {
        this.filter = filter;
    }

    /** @param breadth how many directory levels below the project's directories are searched */
    public void setBreadth(int breadth)
    {
        this.breadth = breadth;
    }

    public NdPromItem[] extract(NdPromProject project) throws NdRomException
    {
        List<NdPromItem> items = new ArrayList<NdPromItem>();
        // Holds the locations of projects and directories alike, compared with equals.
        List<Object> seen = new ArrayList<Object>();
        collect(project, items, seen);
        return items.toArray(new NdPromItem[0]);
    }

    private void collect(NdPromProject project, List<NdPromItem> items, List<Object> seen) throws NdRomException
    {
        // Checked before marking, so a sub-project reached twice is read once.
        if (seen.contains(project.getLocation()))
            return;
        seen.add(project.getLocation());
        for (NdPromDirectory d : project.getDirectories())
            collect(d, 0, items, seen);
        for (NdPromProject p : project.getSubProjects())
            collect(p, items, seen);
    }

    private void collect(NdPromDirectory directory, int level, List<NdPromItem> items, List<Object> seen)
            throws NdRomException
    {
        if (seen.contains(directory.getLocation()))
            return;
        seen.add(directory.getLocation());
        for (NdPromEntry e : directory.getEntries())
        {
            // Entries that are neither items nor directories are skipped. A subdirectory is
            // entered at level + 1 only while level < breadth, so breadth 1 reaches one level
            // below the top directories.
            if (e instanceof NdPromItem)
            {
                // Without a filter every item is taken.
                if (filter == null || filter.isPromItemIncluded((NdPromItem) e))
                    items.add((NdPromItem) e);
            }
            else if (e instanceof NdPromDirectory && (breadth < 0 || level < breadth))
                collect((NdPromDirectory) e, level + 1, items, seen);
        }
    }
}
