/*
 * Static helpers for repository directories. They filter entries by logical deletion and test
 * emptiness, version control, project membership and access. They also delete folders and turn
 * entries and storage paths into display paths or project-relative paths. Display paths are built
 * by climbing parent links and joining display names. Storage paths are resolved from the
 * connection root or from a project, depending on whether they are absolute. Repository failures
 * surface as NdRomException, except in getEntryLabel, which falls back to the storage name.
 */
package com.quarilix.template.repository.util;

import java.util.ArrayList;
import java.util.List;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.impl.AccessMode;
import com.quarilix.template.repository.impl.RomOperation;

/**
 * Paths and listings of repository entries: storage paths name entries by storage name, display
 * paths by display name.
 */
public final class ProjectPathUtil
{
    /** The storage names of the filters and queries that every project has. */
    public static final String STANDARD_FILTER_NAME = "Standard Filter";
    public static final String DEFAULT_SEARCH_NAME = "Default Search";
    public static final String DEFAULT_COMPARISON_NAME = "Default Comparison";
    public static final String BUSINESS_SEARCH_NAME = "Business Search";
    public static final String SF_SEARCH_NAME = "SF Search";

    private ProjectPathUtil()
    {
    }

    /**
     * @return the entries of a directory without its logically deleted items, or (deleted) those
     *         items alone, which only the versioned view of a folder adds
     */
    public static NdRomEntry[] listEntries(NdRomDirectory directory, boolean deleted) throws NdRomException
    {
        if (directory == null)
            return new NdRomEntry[0];
        // An entry is kept when its deleted state matches the flag; entries that are not items
        // count as not deleted, so subdirectories appear only in the listing with deleted false.
        List<NdRomEntry> r = new ArrayList<NdRomEntry>();
        for (NdRomEntry e : directory.getEntries())
            if (deleted == (e instanceof NdRomItem && ((NdRomItem) e).isLogicallyDeleted()))
                r.add(e);
        return r.toArray(new NdRomEntry[0]);
    }

    public static NdRomEntry[] listEntries(NdRomVersioningDirectory directory, boolean deleted)
            throws NdRomException
    {
        return listEntries((NdRomDirectory) directory, deleted);
    }

    public static NdRomEntry[] listEntries(NdPromDirectory directory, boolean deleted) throws NdRomException
    {
        return listEntries((NdRomDirectory) directory, deleted);
    }

    public static NdRomEntry[] getChildEntries(NdPromDirectory directory, boolean deleted) throws NdRomException
    {
        return listEntries(directory, deleted);
    }

    public static boolean hasChildren(NdRomVersioningDirectory directory) throws NdRomException
    {
        // Ignores logically deleted items, unlike isEmpty, so a folder holding only deleted items
        // has no children yet is not empty.
        return listEntries(directory, false).length > 0;
    }

    /** @return whether the directory holds nothing at all, logically deleted items included. */
    public static boolean isEmpty(NdRomVersioningDirectory directory) throws NdRomException
    {
        return directory.getEntries().length == 0;
    }

    public static boolean isVersioned(NdRomVersioningDirectory directory) throws NdRomException
    {
        return directory.getRomRoot().getConnectionContext().isVersionControlled(directory.getLocation());
    }

    public static boolean isDeleted(NdRomEntry entry) throws NdRomException
    {
        // An entry with no workspace entry counts as not deleted.
        return entry.getWorkspaceEntry() != null && entry.getWorkspaceEntry().isDeleted();
    }

    /** @return whether the directory holds a project item. */
    public static boolean isProjectDirectory(NdRomEntry directory) throws NdRomException
    {
        if (!(directory instanceof NdRomDirectory))
            return false;
        // Only direct entries are checked, and the first project found ends the scan.
        for (NdRomEntry e : ((NdRomDirectory) directory).getEntries())
            if (e instanceof com.quarilix.template.repository.NdRomProject)
                return true;
        return false;
    }

    /** Deletes a directory from its parent; a non-empty one only when forced. */
    public static void deleteDirectory(NdRomVersioningDirectory directory, boolean force) throws NdRomException
    {
        // The emptiness check comes first, so a non-empty folder under a non-versioning parent
        // reports that it is not empty; force skips only this check.
        if (!force && !isEmpty(directory))
            throw new NdRomException("The folder " + toDisplayPath(directory) + " is not empty");
        NdRomDirectory parent = directory.getParentDirectory();
        // Deletion goes through the parent by storage name, so the root, or a folder whose parent
        // cannot delete entries, is refused.
        if (!(parent instanceof NdRomVersioningDirectory))
            throw new NdRomException("The folder " + toDisplayPath(directory) + " cannot be deleted");
        ((NdRomVersioningDirectory) parent).deleteEntry(directory.getStorageName());
    }

    public static void deleteEntry(NdRomVersioningDirectory directory, boolean force) throws NdRomException
    {
        deleteDirectory(directory, force);
    }

    public static boolean checkAccess(NdRomEntry entry, AccessMode mode) throws NdRomException
    {
        // Any mode that is not a write is checked as a content read.
        return new RomOperation(mode.isWrite() ? RomOperation.WRITE_CONTENT : RomOperation.READ_CONTENT).isAllowed(entry);
    }

    public static String getEntryName(NdPromEntry entry) throws NdRomException
    {
        return entry.getDisplayName();
    }

    public static String getEntryLabel(NdPromEntry entry)
    {
        String d;
        try
        {
            d = entry.getDisplayName();
        }
        catch (NdRomException e)
        {
            d = null;
        }
        // Shows "Report (rep1)" when the names differ, and just the storage name when they match
        // or the display name cannot be read.
        return d == null || d.equals(entry.getStorageName()) ? entry.getStorageName() : d + " (" + entry.getStorageName() + ")";
    }

    public static String getEntryPath(NdRomEntry entry)
    {
        return entry.getLocation() == null ? entry.getStorageName() : entry.getLocation().toString();
    }

    /** @return the last component of a path. */
    public static String extractName(String path)
    {
        if (path == null)
            return null;
        // Drops one trailing slash first: "/a/b/" gives "b", a name with no slash comes back
        // whole, and "/" gives an empty string.
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /** @return the localized name of one of the standard item names, or null for another name. */
    public static String getLocalizedName(String name)
    {
        String[] standard = { STANDARD_FILTER_NAME, DEFAULT_SEARCH_NAME, DEFAULT_COMPARISON_NAME, BUSINESS_SEARCH_NAME,
                SF_SEARCH_NAME };
        // Matches by equals against the five standard names, so a null name gives null.
        for (String s : standard)
            if (s.equals(name))
                return s;
        return null;
    }

    public static String getPathName(NdPromProject project) throws NdRomException
    {
        return toDisplayPath(project);
    }

    public static String getPathName(NdPromDirectory directory) throws NdRomException
    {
        return toDisplayPath(directory);
    }

    /** @return the path of the entry by the display names of it and its parents. */
    public static String toDisplayPath(NdRomEntry entry) throws NdRomException
    {
        List<String> names = new ArrayList<String>();
        // Stops at the entry whose parent is null, so the top of the tree contributes no name. A
        // folder named Dir in a project named Proj directly under the root gives "/Proj/Dir", and
        // the root alone gives "/".
        for (NdRomEntry e = entry; e != null && e.getParentDirectory() != null; e = e.getParentDirectory())
            names.add(0, e.getDisplayName());
        // A project with no parent has no names, so its location string is used instead of "/".
        if (entry instanceof NdPromProject && names.isEmpty())
            return ((NdPromProject) entry).getLocation().toString();
        return "/" + String.join("/", names);
    }

    /** @return the display path of the entry at a storage path, or the storage path when there is none. */
    public static String toDisplayPath(NdRomConnectionContext context, String storagePath, NdPromProject project)
            throws NdRomException
    {
        NdLocation l = NdLocationFactory.createLocation(storagePath);
        // Absolute paths, and any path when no project is given, resolve from the connection's
        // root; relative ones resolve inside the project.
        NdRomEntry e = l.isAbsolute() || project == null ? context.getRoot().lookupEntry(l) : project.lookupEntry(l);
        return e == null ? storagePath : toDisplayPath(e);
    }

    public static String getDisplayPath(NdRomConnectionContext context, String storagePath, NdPromProject project)
            throws NdRomException
    {
        return toDisplayPath(context, storagePath, project);
    }

    /** @return the storage path relative to the project of an absolute storage path in it. */
    public static String getProjectRelativePath(NdRomConnectionContext context, String storagePath, NdPromProject project)
            throws NdRomException
    {
        NdLocation l = NdLocationFactory.createLocation(storagePath);
        // Takes the first project directory whose location prefixes the path and cuts the path
        // below that directory's parent, so the directory's own name stays as the first component.
        // For a directory /p/src and the path /p/src/x, dl is /p and the result is the relative
        // location src/x.
        for (NdPromDirectory d : project.getDirectories())
        {
            NdLocation dl = d.getLocation().parent();
            if (d.getLocation().isPrefixOf(l))
            {
                String[] c = l.getComponents();
                String[] rest = new String[c.length - dl.getComponentLength()];
                System.arraycopy(c, dl.getComponentLength(), rest, 0, rest.length);
                return NdLocationFactory.createLocation(rest, false).toString();
            }
        }
        // A path under none of the project's directories comes back unchanged.
        return storagePath;
    }
}
