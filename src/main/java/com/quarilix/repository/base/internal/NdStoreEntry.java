/*
 * Base of store workspace entries: it holds the workspace, a name and a parent, and derives the
 * rest from them. getPath rebuilds the store path on every call by walking parents up to the root,
 * so it follows any later change to a parent link. Attribute reads and writes go straight to the
 * store behind authorization checks, and writes merge into the stored map and fire ENTRY_MODIFIED.
 * Lock info comes from NdStoreVersions only in a versioned workspace.
 */
package com.quarilix.repository.base.internal;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import com.quarilix.repository.base.NdRepositoryDirectory;
import com.quarilix.repository.base.NdRepositoryDirectoryEntryAttributesReadAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryDirectoryEntryAttributesWriteAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryEntry;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspaceEvent;
import com.quarilix.repository.base.NdWorkspaceEntry;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;

/**
 * An entry of a store workspace. A new entry is detached (it has a name but no parent) until its
 * directory adds it.
 */
public abstract class NdStoreEntry implements NdWorkspaceEntry
{
    protected final NdStoreWorkspace workspace;
    /**
     * name and parent are not final: a directory's add sets parent on a detached entry.
     */
    protected String name;
    protected NdStoreDirectory parent;

    protected NdStoreEntry(NdStoreWorkspace workspace, NdStoreDirectory parent, String name)
    {
        this.workspace = workspace;
        this.parent = parent;
        this.name = name;
    }

    public NdStoreWorkspace getWorkspace()
    {
        return workspace;
    }

    public String getName()
    {
        return name;
    }

    public NdRepositoryDirectory getContainerDirectory()
    {
        return parent;
    }

    public boolean isAttached()
    {
        // The root counts as attached even though its parent is null.
        return parent != null || this == workspace.getRootDirectory();
    }

    public String[] getPath()
    {
        // A null parent gives an empty path for the root and for detached entries alike. For
        // example, item "b" under "a" under the root gives ["a","b"].
        if (parent == null)
            return new String[0];
        String[] p = parent.getPath();
        String[] r = Arrays.copyOf(p, p.length + 1);
        r[p.length] = name;
        return r;
    }

    public NdLocation getLocation()
    {
        return NdLocationFactory.createLocation(getPath(), true);
    }

    public NdLocation getPhysicalDescription()
    {
        return getLocation();
    }

    public boolean isDeleted()
    {
        try
        {
            // Detached entries never count as deleted, and a store error counts as deleted.
            return isAttached() && !workspace.getStore().exists(getPath());
        }
        catch (NdRepositoryException e)
        {
            return true;
        }
    }

    public boolean isMarkedForDeletion()
    {
        return false;
    }

    /** Who holds the entry checked out in a versioned workspace; in any other, nobody does. */
    public NdRepositoryEntryLockInfo getEntryLockInfo()
    {
        try
        {
            // A store error falls through to the empty lock info below, read as not checked out.
            if (workspace.isVersioned() && isAttached() && workspace.getStore().exists(getPath()))
                return NdStoreVersions.lockInfo(this);
        }
        catch (NdRepositoryException e)
        {
            // read as not checked out
        }
        return new NdRepositoryEntryLockInfo(getLocation(), null, null, false, false);
    }

    public NdRepositoryEntry getPhysicalRepositoryEntry()
    {
        return this;
    }

    public NdRepositoryEntryAttribute[] getEntryAttributes(String[] names) throws NdRepositoryException
    {
        workspace.checkAuthorization(new NdRepositoryDirectoryEntryAttributesReadAuthorizationRequest(workspace, this));
        Map<String, String> all = workspace.getStore().readAttributes(getPath());
        // With null names, every stored attribute is returned; otherwise one attribute per
        // requested name, in order, with a null value where none is stored.
        if (names == null)
            return toAttributes(all);
        NdRepositoryEntryAttribute[] r = new NdRepositoryEntryAttribute[names.length];
        for (int i = 0; i < names.length; i++)
            r[i] = new NdRepositoryEntryAttribute(names[i], all.get(names[i]));
        return r;
    }

    public String getEntryAttributeValue(String attributeName) throws NdRepositoryException
    {
        workspace.checkAuthorization(new NdRepositoryDirectoryEntryAttributesReadAuthorizationRequest(workspace, this));
        return workspace.getStore().readAttributes(getPath()).get(attributeName);
    }

    /** Sets the given attributes, keeping the others; a null value removes one. */
    public void setEntryAttributes(NdRepositoryEntryAttribute[] attributes) throws NdRepositoryException
    {
        workspace.checkWritable();
        workspace.checkAuthorization(new NdRepositoryDirectoryEntryAttributesWriteAuthorizationRequest(workspace, this));
        // Read-modify-write: the whole merged map replaces what the store held.
        Map<String, String> all = workspace.getStore().readAttributes(getPath());
        merge(all, attributes);
        workspace.getStore().writeAttributes(getPath(), all);
        workspace.fireEntryChanged(this, NdWorkspaceEvent.ENTRY_MODIFIED, true);
    }

    public long getLastModified() throws NdRepositoryException
    {
        return workspace.getStore().lastModified(getPath());
    }

    /**
     * A null array does nothing, and null elements are skipped. A null value removes the key:
     * {a=1,b=2} merged with (a,null),(c,3) gives {b=2,c=3}.
     */
    static void merge(Map<String, String> all, NdRepositoryEntryAttribute[] attributes)
    {
        if (attributes == null)
            return;
        for (NdRepositoryEntryAttribute a : attributes)
        {
            if (a == null)
                continue;
            if (a.getAttbValue() == null)
                all.remove(a.getAttbId());
            else
                all.put(a.getAttbId(), a.getAttbValue());
        }
    }

    /**
     * The array follows the map's iteration order.
     */
    static NdRepositoryEntryAttribute[] toAttributes(Map<String, String> all)
    {
        NdRepositoryEntryAttribute[] r = new NdRepositoryEntryAttribute[all.size()];
        int i = 0;
        for (Map.Entry<String, String> e : all.entrySet())
            r[i++] = new NdRepositoryEntryAttribute(e.getKey(), e.getValue());
        return r;
    }

    static Map<String, String> toMap(NdRepositoryEntryAttribute[] attributes)
    {
        // A LinkedHashMap keeps the attributes in the order they were given.
        Map<String, String> m = new LinkedHashMap<String, String>();
        merge(m, attributes);
        return m;
    }

    @Override
    public boolean equals(Object o)
    {
        // Equal means the same workspace object, the same path and the same name. Two detached
        // entries both have an empty path, so their names decide.
        return o instanceof NdStoreEntry && ((NdStoreEntry) o).workspace == workspace
                && Arrays.equals(((NdStoreEntry) o).getPath(), getPath()) && ((NdStoreEntry) o).name.equals(name);
    }

    @Override
    public int hashCode()
    {
        // Hashes the path only; equal entries always have equal paths, and every detached entry
        // shares the hash of an empty array.
        return Arrays.hashCode(getPath());
    }

    @Override
    public String toString()
    {
        return getLocation().toString();
    }
}
