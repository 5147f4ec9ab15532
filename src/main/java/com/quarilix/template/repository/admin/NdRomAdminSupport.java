/*
 * Gives administration code a shared toolkit for reading and comparing dotted version numbers
 * stored on repository entries, and for copying a project into a target repository. A project file
 * is imported in steps: its zip is staged into a fresh in-memory repository (stage), the first
 * project in it is found (findStagedProject), and that project goes to copy, which writes it under
 * a parent folder of the target through a project copier. The staged repository is shut down
 * whatever happens. Copies between live repositories take the same copy path from a source opened
 * read-only.
 */
package com.quarilix.template.repository.admin;

import java.io.File;
import java.nio.file.Files;

import com.quarilix.repository.base.NdCredentialsProvider;
import com.quarilix.repository.base.NdRepositoryEntry;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.base.internal.NdRepositoryStoreSupport;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromPublishedTargetContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomConstants;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.impl.NdPromProjectCopier;
import com.quarilix.template.repository.impl.NdPromProjectReleaseManagerContextFactory;
import com.quarilix.template.repository.impl.NdPromPublishedTargetContextFactory;

/**
 * Project import and export between repositories, and the versions of system libraries (the
 * attribute "innovatorVersion", dotted numbers).
 */
public final class NdRomAdminSupport
{
    public static final String VERSION_ATTRIBUTE = "innovatorVersion";

    private NdRomAdminSupport()
    {
    }

    /**
     * Returns the raw attribute text, not trimmed or compared; repository failures are rethrown
     * wrapped in NdRomException so callers see one exception type.
     */
    public static String getLibraryProjectVersion(NdRepositoryEntry entry) throws NdRomException
    {
        try
        {
            return NdRepositorySupport.getAttributeValue(entry, VERSION_ATTRIBUTE);
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
    }

    /** @return the version of the workspace's system folder, or null. */
    public static String getSystemLibraryVersion(NdWorkspace workspace) throws NdRomException
    {
        try
        {
            // A missing system folder yields null rather than an error, and compareVersions treats
            // null as the lowest version.
            NdRepositoryEntry e = NdRepositorySupport.lookupEntry(workspace, NdRomConstants.SYSTEM_FOLDER_LOCATION);
            return e == null ? null : getLibraryProjectVersion(e);
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
    }

    /** Compares dotted versions number by number; a missing version is the lowest. */
    public static int compareVersions(String a, String b)
    {
        // Null sorts below any version and two nulls are equal, e.g. compareVersions(null, "1.0")
        // is -1.
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : -1) : 1;
        // Surrounding spaces are trimmed before splitting on dots, so " 1.2.3 " gives the three
        // parts 1, 2 and 3.
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        // Runs to the longer length and reads missing parts as 0, so "1.2" and "1.2.0" compare
        // equal, while "1.2" against "1.10" compares 2 with 10 and returns a negative value.
        for (int i = 0; i < Math.max(x.length, y.length); i++)
        {
            // The comparison is numeric, not textual, so 10 ranks above 9.
            int c = Long.compare(number(x, i), number(y, i));
            if (c != 0)
                return c;
        }
        return 0;
    }

    private static long number(String[] parts, int i)
    {
        // A part beyond the end of the array counts as 0.
        if (i >= parts.length)
            return 0;
        try
        {
            // Keeps only the leading digits of the part: "3rc1" reads as 3, and a part that starts
            // with a non-digit, such as "beta", reads as 0.
            return Long.parseLong(parts[i].replaceAll("\\D.*", "").isEmpty() ? "0" : parts[i].replaceAll("\\D.*", ""));
        }
        catch (NumberFormatException e)
        {
            // A run of digits too long for a long lands here and also counts as 0.
            return 0;
        }
    }

    /**
     * Imports a project exported with NdRomAdmin.exportProject into the folder at parentLocation.
     * @return the location of the imported project
     */
    public static NdLocation importProject(NdWorkspaceConnection connection, NdLocation parentLocation, String zipPath,
                                           NdCredentialsProvider credentialsProvider, boolean flatten) throws NdRomException
    {
        // The staged repository is already connected; only the finally below releases it.
        NdRomConnectionManager s = stage(zipPath);
        try
        {
            // Throws when the zip holds no project, still inside the try, so the staged repository
            // is shut down.
            NdRomProject project = findStagedProject(s, zipPath);
            // The copy keeps the storage name the project had in the zip and is placed under
            // parentLocation.
            return copy(s.getConnectionContext().getProjectFactory().createProject(project), connection, parentLocation,
                    project.getStorageName(), flatten);
        }
        finally
        {
            s.shutdown();
        }
    }

    /** @return a new memory repository, connected, that holds the entries of the project file at zipPath */
    public static NdRomConnectionManager stage(String zipPath) throws NdRomException
    {
        // A fresh memory repository for each import keeps staged entries apart from any other
        // repository.
        NdMemoryRepositoryConnection staging = new NdMemoryRepositoryConnection();
        // The absolute path plus nanoTime makes the name distinct even when the same file is
        // staged twice.
        staging.setRepositoryName("import:" + new File(zipPath).getAbsolutePath() + ":" + System.nanoTime());
        NdRomConnectionManager s = NdRomFactory.newRepositoryConnectionManager(staging);
        s.connect();
        // The connected manager is returned to the caller, who must shut it down; a failed import
        // shuts it down here before rethrowing, so nothing is left open.
        try
        {
            // Loads the zip's entries straight into the store behind the staging workspace.
            NdRepositoryStoreSupport.importFromZip(zipPath,
                    ((com.quarilix.repository.base.internal.NdStoreWorkspace) s.getWorkspace()).getStore(), new String[0]);
        }
        catch (NdRepositoryException e)
        {
            s.shutdown();
            throw new NdRomException(e);
        }
        return s;
    }

    /** @return the project that a repository staged from the project file at zipPath holds */
    public static NdRomProject findStagedProject(NdRomConnectionManager staged, String zipPath) throws NdRomException
    {
        NdRomProject project = findProject(staged.getConnectionContext().getRoot().getEntries());
        if (project == null)
            throw new NdRomException("No project in " + zipPath);
        return project;
    }

    /** @return the first project among the entries and the directories they hold, or null. */
    public static NdRomProject findProject(NdRomEntry[] entries) throws NdRomException
    {
        // Searches depth-first in entry order: a directory is searched fully before the entries
        // after it, so the first project reached wins. Empty input returns null.
        for (NdRomEntry e : entries)
        {
            NdRomProject p = e instanceof NdRomDirectory ? findProject(((NdRomDirectory) e).getEntries())
                    : e instanceof NdRomProject ? (NdRomProject) e : null;
            if (p != null)
                return p;
        }
        return null;
    }

    /** Copies a project of one repository into the folder at targetLocation of another. */
    public static NdLocation exportImportProject(NdWorkspaceConnection source, NdLocation projectLocation,
                                                 NdWorkspaceConnection target, NdLocation targetLocation,
                                                 NdCredentialsProvider credentialsProvider, boolean flatten)
            throws NdRomException
    {
        NdRomConnectionManager s = NdRomFactory.newRepositoryConnectionManager(source, credentialsProvider);
        // The source is only read, so it is opened in read mode, and the finally disconnects it
        // whether or not the copy succeeds.
        s.connect(NdRomConnectionManager.READ_MODE);
        try
        {
            NdPromProject project = s.getConnectionContext().getProjectFactory().createProject(projectLocation);
            return copy(project, target, targetLocation, project.getStorageName(), flatten);
        }
        finally
        {
            s.disconnect();
        }
    }

    /**
     * Writes project as a new project named name under parentLocation of target, and returns the
     * location the copier gave the new project.
     */
    private static NdLocation copy(NdPromProject project, NdWorkspaceConnection target, NdLocation parentLocation,
                                   String name, boolean flatten) throws NdRomException
    {
        NdPromPublishedTargetContext t = NdPromPublishedTargetContextFactory.createNewTargetContext(target,
                parentLocation, name);
        // The flatten choice reaches the copier only as the "flattened" property of the target
        // context.
        t.setProperty("flattened", flatten);
        // The copier reads the project through a release-manager context built from it and writes
        // through the target context in NEW mode.
        NdPromProject copy = new NdPromProjectCopier().copy(NdPromProjectReleaseManagerContextFactory.newContext(project),
                t, NdPromProjectCopier.NEW);
        return copy.getLocation();
    }
}
