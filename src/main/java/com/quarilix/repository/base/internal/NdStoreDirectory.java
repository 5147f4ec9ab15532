/*
 * A directory of a store workspace, mapping each directory operation onto the workspace's
 * NdRepositoryStore through its name path. Each call first checks authorization with the
 * workspace, preceded by checkWritable for changes. It then reads or changes the store; adds and
 * removes also fire a workspace event. Entries are built anew on every listing or lookup, as
 * NdStoreDirectory or NdStoreItem according to the store's isDirectory. The create methods give
 * detached entries, which an add attaches by setting their parent.
 */
package com.quarilix.repository.base.internal;

import java.util.Arrays;
import java.util.Map;

import com.quarilix.repository.base.NdRepositoryDirectory;
import com.quarilix.repository.base.NdRepositoryDirectoryEntriesListAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryDirectoryEntryAddAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryDirectoryEntryLookupAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryDirectoryEntryRemoveAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryEntry;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdRepositoryEntryNotFoundException;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspaceEvent;
import com.quarilix.repository.base.NdRepositoryItem;
import com.quarilix.repository.base.NdRepositoryItemContent;
import com.quarilix.repository.base.NdWorkspaceDirectory;
import com.quarilix.repository.base.NdWorkspaceEntry;
import com.quarilix.repository.naming.NdLocation;

/**
 * A directory of a store workspace.
 */
public class NdStoreDirectory extends NdStoreEntry implements NdWorkspaceDirectory
{
    /**
     * A null parent is used for the root and for detached directories.
     */
    public NdStoreDirectory(NdStoreWorkspace workspace, NdStoreDirectory parent, String name)
    {
        super(workspace, parent, name);
    }

    public NdRepositoryEntry[] getRepositoryEntries() throws NdRepositoryException
    {
        workspace.checkAuthorization(new NdRepositoryDirectoryEntriesListAuthorizationRequest(workspace, this));
        // Entries come back in the store's list order, which the store interface gives as sorted.
        String[] names = workspace.getStore().list(getPath());
        NdRepositoryEntry[] r = new NdWorkspaceEntry[names.length];
        for (int i = 0; i < names.length; i++)
            r[i] = entryFor(names[i]);
        return r;
    }

    public NdRepositoryEntry lookupRepositoryEntry(String entryName) throws NdRepositoryException
    {
        workspace.checkAuthorization(new NdRepositoryDirectoryEntryLookupAuthorizationRequest(workspace, this));
        String[] p = child(entryName);
        // A missing name gives null rather than an exception.
        if (!workspace.getStore().exists(p))
            return null;
        return entryFor(entryName);
    }

    /** @return the entry at a location relative to this directory, or null. */
    public NdRepositoryEntry lookupRepositoryEntry(NdLocation location) throws NdRepositoryException
    {
        // Walks the location one component at a time, checking lookup authorization at each step.
        // An empty location gives this directory, and it gives null as soon as a component is
        // missing or an item stands where a directory is needed.
        NdRepositoryEntry e = this;
        for (String c : location.getComponents())
        {
            if (!(e instanceof NdStoreDirectory))
                return null;
            e = ((NdStoreDirectory) e).lookupRepositoryEntry(c);
            if (e == null)
                return null;
        }
        return e;
    }

    /**
     * Costs one store query per entry; the object is new each time, and entries compare by path
     * through NdStoreEntry.equals.
     */
    private NdRepositoryEntry entryFor(String entryName) throws NdRepositoryException
    {
        return workspace.getStore().isDirectory(child(entryName))
                ? new NdStoreDirectory(workspace, this, entryName)
                : new NdStoreItem(workspace, this, entryName);
    }

    /**
     * Builds the store path of a child name under this directory; the store itself is not
     * consulted.
     */
    private String[] child(String entryName)
    {
        String[] p = getPath();
        String[] r = Arrays.copyOf(p, p.length + 1);
        r[p.length] = entryName;
        return r;
    }

    /**
     * The new item has no parent and nothing is written to the store until addRepositoryItem is
     * called with it.
     */
    public NdRepositoryItem createRepositoryItem(String itemName)
    {
        return new NdStoreItem(workspace, null, itemName);
    }

    public NdRepositoryDirectory createRepositoryDirectory(String directoryName)
    {
        return new NdStoreDirectory(workspace, null, directoryName);
    }

    public void addRepositoryItem(NdRepositoryItem item, NdRepositoryItemContent content,
                                  NdRepositoryEntryAttribute[] attributes) throws NdRepositoryException
    {
        // Only items of a store workspace can be added; any other NdRepositoryItem fails this cast
        // with a ClassCastException.
        NdStoreItem i = (NdStoreItem) item;
        workspace.checkWritable();
        workspace.checkAuthorization(new NdRepositoryDirectoryEntryAddAuthorizationRequest(workspace, this));
        // toMap drops attributes with null values and null elements.
        Map<String, String> a = toMap(attributes);
        // a new item of a versioned workspace is checked out by its maker until its first check-in
        if (workspace.isVersioned())
            a.put(NdStoreVersions.LOCK_USER_ATTRIBUTE, String.valueOf(workspace.getWorkspaceUser()));
        // A null content is stored as empty text.
        workspace.getStore().writeItem(child(i.getName()), content == null ? "" : content.getContent(), a);
        // The parent is set only after the store write returns, so a failed write leaves the item
        // detached.
        i.parent = this;
        workspace.fireEntryChanged(i, NdWorkspaceEvent.ENTRY_ADDED, false);
    }

    public void addRepositoryDirectory(NdRepositoryDirectory directory, NdRepositoryEntryAttribute[] attributes)
            throws NdRepositoryException
    {
        NdStoreDirectory d = (NdStoreDirectory) directory;
        workspace.checkWritable();
        workspace.checkAuthorization(new NdRepositoryDirectoryEntryAddAuthorizationRequest(workspace, this));
        // Directories follow the same order as items: store first, then attach, then the event.
        workspace.getStore().makeDirectory(child(d.getName()), toMap(attributes));
        d.parent = this;
        workspace.fireEntryChanged(d, NdWorkspaceEvent.ENTRY_ADDED, false);
    }

    public void removeRepositoryItem(NdRepositoryItem item) throws NdRepositoryException
    {
        removeRepositoryEntry(item);
    }

    public void removeRepositoryDirectory(NdRepositoryDirectory directory) throws NdRepositoryException
    {
        removeRepositoryEntry(directory);
    }

    private void removeRepositoryEntry(NdRepositoryEntry entry) throws NdRepositoryException
    {
        workspace.checkWritable();
        workspace.checkAuthorization(new NdRepositoryDirectoryEntryRemoveAuthorizationRequest(workspace, this));
        String[] p = child(entry.getName());
        // A missing name raises NdRepositoryEntryNotFoundException before the store's delete is
        // called.
        if (!workspace.getStore().exists(p))
            throw new NdRepositoryEntryNotFoundException(((NdStoreEntry) entry).getLocation());
        workspace.getStore().delete(p);
        // The event is fired after deletion, with the entry still pointing at this directory as
        // its parent.
        workspace.fireEntryChanged((NdStoreEntry) entry, NdWorkspaceEvent.ENTRY_REMOVED, false);
    }

    /** Renames an entry of this directory. */
    public void renameRepositoryEntry(String oldName, String newName) throws NdRepositoryException
    {
        workspace.checkWritable();
        // A rename needs both remove and add permission on this directory.
        workspace.checkAuthorization(new NdRepositoryDirectoryEntryRemoveAuthorizationRequest(workspace, this));
        workspace.checkAuthorization(new NdRepositoryDirectoryEntryAddAuthorizationRequest(workspace, this));
        // An existing target name stops the rename before the store is touched.
        if (workspace.getStore().exists(child(newName)))
            throw new NdRepositoryException("An entry named " + newName + " already exists in " + getLocation());
        workspace.getStore().rename(child(oldName), child(newName));
    }

    /** Moves an entry of this directory into another directory of the same workspace. */
    public void moveRepositoryEntry(String entryName, NdStoreDirectory target) throws NdRepositoryException
    {
        // Remove permission is checked on this directory and add permission on target. The target
        // name is not checked here, so the store's rename decides what happens on a clash.
        workspace.checkWritable();
        workspace.checkAuthorization(new NdRepositoryDirectoryEntryRemoveAuthorizationRequest(workspace, this));
        workspace.checkAuthorization(new NdRepositoryDirectoryEntryAddAuthorizationRequest(workspace, target));
        workspace.getStore().rename(child(entryName), target.child(entryName));
    }
}
