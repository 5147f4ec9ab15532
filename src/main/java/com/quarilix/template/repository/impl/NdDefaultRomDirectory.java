package com.quarilix.template.repository.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.quarilix.repository.base.NdRepositoryEntry;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryItemContent;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionHistory;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.base.internal.NdStoreDirectory;
import com.quarilix.repository.base.internal.NdStoreEntry;
import com.quarilix.repository.base.internal.NdStoreItem;
import com.quarilix.repository.base.internal.NdStoreVersions;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomEntrySet;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomImplicitEntrySet;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomItem;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.NdRomVersioningEntrySet;

/**
 * A directory of the repository object model. Its entries are read once and kept until
 * resetEntries(); an item whose type attribute says "project" is an NdRomProject.
 */
public class NdDefaultRomDirectory extends NdDefaultRomEntry implements NdRomVersioningDirectory
{
    private Map<String, NdDefaultRomEntry> entries;

    public NdDefaultRomDirectory(NdDefaultRomRoot root, NdDefaultRomDirectory parent, NdStoreDirectory directory)
    {
        super(root, parent, directory);
    }

    protected NdStoreDirectory directory()
    {
        return (NdStoreDirectory) entry;
    }

    private synchronized Map<String, NdDefaultRomEntry> entries() throws NdRomException
    {
        if (entries == null)
        {
            Map<String, NdDefaultRomEntry> m = new LinkedHashMap<String, NdDefaultRomEntry>();
            try
            {
                for (NdRepositoryEntry e : directory().getRepositoryEntries())
                    m.put(e.getName(), wrap((NdStoreEntry) e));
            }
            catch (NdRepositoryException e)
            {
                throw new NdRomException(e);
            }
            entries = m;
        }
        return entries;
    }

    private NdDefaultRomEntry wrap(NdStoreEntry e) throws NdRepositoryException
    {
        if (e instanceof NdStoreDirectory)
            return new NdDefaultRomDirectory(root, this, (NdStoreDirectory) e);
        if (NdRomProject.PROJECT_ITEM_TYPE.equals(e.getEntryAttributeValue(NdRomProject.ITEM_TYPE_ATTRIBUTE)))
            return new NdDefaultRomProject(root, this, (NdStoreItem) e);
        return new NdDefaultRomItem(root, this, (NdStoreItem) e);
    }

    public synchronized NdRomEntry[] getEntries() throws NdRomException
    {
        return entries().values().toArray(new NdRomEntry[0]);
    }

    public void setProtected(boolean value, boolean recursive) throws NdRomException
    {
        NdRepositoryEntryAttribute[] protection = { new NdRepositoryEntryAttribute(PROTECTED_ATTRIBUTE, value ? "true" : null) };
        setEntryAttributes(protection);
        if (recursive)
            for (NdRomEntry e : new NdRomImplicitEntrySet(this, true, false).getEntries())
                ((NdDefaultRomEntry) e).setEntryAttributes(protection);
    }

    public synchronized void resetEntries()
    {
        entries = null;
    }

    @Override
    public void reset()
    {
        resetEntries();
    }

    public boolean isOperationAllowed(RomOperation operation)
    {
        return operation.isAllowed(this);
    }

    public boolean isGloballyDeletedItemsDirectory()
    {
        return GLOBALLY_DELETED_ITEMS_NAME.equals(getStorageName()) && getParentDirectory() == root;
    }

    /** @return the entry at a location relative to this directory (absolute: from the root), or null. */
    @Override
    public NdRomEntry lookupEntry(NdLocation location) throws NdRomException
    {
        if (location.isAbsolute() && this != root)
            return root.lookupEntry(location);
        NdRomEntry e = this;
        for (String c : location.getComponents())
        {
            if (!(e instanceof NdDefaultRomDirectory))
                return null;
            NdDefaultRomDirectory d = (NdDefaultRomDirectory) e;
            synchronized (d)
            {
                e = d.entries().get(c);
            }
            // an entry added to the store since the entries were read (through another view of it, such as a
            // project's): a plain name only, as the store would take ".", ".." and "" for a folder itself or its parent
            if (e == null && !c.matches("\\.{0,2}|.*[/\\\\].*"))
                e = d.storeEntry(c);
            if (e == null)
                return null;
        }
        return e;
    }

    public NdRomDirectory createDirectory(String storageName, boolean versioned) throws NdRomException
    {
        try
        {
            NdStoreDirectory d = (NdStoreDirectory) directory().createRepositoryDirectory(storeName(storageName));
            directory().addRepositoryDirectory(d, new NdRepositoryEntryAttribute[0]);
            return (NdRomDirectory) added(d);
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
    }

    public NdRomItem createItem(String storageName, String content, NdRepositoryEntryAttribute[] attributes,
                                boolean versioned) throws NdRomException
    {
        try
        {
            String name = storeName(storageName);
            if (directory().lookupRepositoryEntry(name) != null)
                throw new NdRomException("An entry named " + name + " already exists in " + getLocation());
            NdStoreItem i = (NdStoreItem) directory().createRepositoryItem(name);
            directory().addRepositoryItem(i, new NdRepositoryItemContent(content), attributes);
            return (NdRomItem) added(i);
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
    }

    /**
     * The store's name for a new entry of this directory: "", "." and ".." the store takes for the
     * directory itself or its parent, and it lists no name that begins with "."; such a name is
     * stored with "_" for its leading dots ("_" for "") and, while that is taken, a counter ("_x_2").
     */
    private String storeName(String name) throws NdRepositoryException
    {
        if (!name.isEmpty() && !name.startsWith("."))
            return name;
        String base = name.isEmpty() ? "_" : name.replaceAll("\\G\\.", "_"), n = base;
        for (int i = 2; directory().lookupRepositoryEntry(n) != null; i++)
            n = base + "_" + i;
        return n;
    }

    private NdDefaultRomEntry storeEntry(String name) throws NdRomException
    {
        try
        {
            NdRepositoryEntry e = directory().lookupRepositoryEntry(name);
            return e == null ? null : added((NdStoreEntry) e);
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
    }

    private synchronized NdDefaultRomEntry added(NdStoreEntry e) throws NdRepositoryException
    {
        NdDefaultRomEntry r = wrap(e);
        if (entries != null)
            entries.put(e.getName(), r);
        return r;
    }

    public void deleteEntry(String storageName) throws NdRomException
    {
        try
        {
            NdRepositoryEntry e = directory().lookupRepositoryEntry(storageName);
            if (e == null)
                throw new NdRomException("No entry named " + storageName + " in " + getLocation());
            if (e instanceof NdStoreDirectory)
                directory().removeRepositoryDirectory((NdStoreDirectory) e);
            else
            {
                if (versioned())
                    NdStoreVersions.recordDeletion((NdStoreItem) e, null);
                directory().removeRepositoryItem((NdStoreItem) e);
            }
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
        synchronized (this)
        {
            if (entries != null)
                entries.remove(storageName);
        }
    }

    /** Whether the directory lies in a versioned workspace (see NdStoreVersions). */
    private boolean versioned()
    {
        return entry.getWorkspace().isVersioned();
    }

    /** The entry of the object model under an entry of a project, or the entry itself. */
    private static NdRomEntry romEntry(NdRomEntry e)
    {
        if (e instanceof NdDefaultPromDirectory)
            return ((NdDefaultPromDirectory) e).getRomDirectory();
        if (e instanceof NdPromItem)
            return ((NdPromItem) e).getRomEntry();
        if (e instanceof NdDefaultPromProject)
            return ((NdDefaultPromProject) e).getRomEntry();
        return e;
    }

    /** The items of the set: an item itself, a directory with all the items under it. */
    private static List<NdDefaultRomItem> items(NdRomEntrySet set) throws NdRomException
    {
        List<NdDefaultRomItem> items = new ArrayList<NdDefaultRomItem>();
        for (NdRomEntry e : set.getEntries())
            collectItems(romEntry(e), items);
        return items;
    }

    private static void collectItems(NdRomEntry e, List<NdDefaultRomItem> items) throws NdRomException
    {
        if (e instanceof NdDefaultRomItem)
            items.add((NdDefaultRomItem) e);
        else if (e instanceof NdDefaultRomDirectory)
            for (NdRomEntry c : ((NdDefaultRomDirectory) e).getEntries())
                collectItems(c, items);
    }

    private static NdStoreItem storeItem(NdDefaultRomItem item)
    {
        return (NdStoreItem) item.getStoreEntry();
    }

    /** Brings each item that nobody holds checked out to its latest version; then reads the entries again. */
    public void update(NdRomEntrySet set) throws NdRomException
    {
        if (versioned())
        {
            try
            {
                for (NdDefaultRomItem i : items(set))
                {
                    NdStoreItem s = storeItem(i);
                    NdRepositoryVersionResultSet status = NdStoreVersions.status(s);
                    if (NdRepositorySupport.isNotCheckedOut(s.getEntryLockInfo())
                            && (NdRepositorySupport.isUpdateNeeded(status) || status.isLocallyModified()))
                        NdStoreVersions.restore(s, 0);
                }
            }
            catch (NdRepositoryException e)
            {
                throw new NdRomException(e);
            }
        }
        for (NdRomEntry e : set.getEntries())
            e.reset();
        resetEntries();
    }

    /** Releases the items checked out here and brings back their working versions. */
    public void cancelCheckOut(NdRomEntrySet set) throws NdRomException
    {
        if (versioned())
        {
            try
            {
                for (NdDefaultRomItem i : items(set))
                    if (NdRepositorySupport.isCheckedOutByThisUser(storeItem(i).getEntryLockInfo()))
                        NdStoreVersions.cancelCheckOut(storeItem(i));
            }
            catch (NdRepositoryException e)
            {
                throw new NdRomException(e);
            }
        }
        update(set);
    }

    /**
     * Keeps each item that is checked out here, or held by nobody and changed here or not yet
     * versioned, as its next version, with the comment, and releases it.
     */
    public void checkIn(String comment, NdRomEntrySet set) throws NdRomException
    {
        if (versioned())
        {
            try
            {
                for (NdDefaultRomItem i : items(set))
                {
                    NdStoreItem s = storeItem(i);
                    NdRepositoryVersionResultSet status = NdStoreVersions.status(s);
                    if (NdRepositorySupport.isCheckedOutByThisUser(s.getEntryLockInfo())
                            || NdRepositorySupport.isNotCheckedOut(s.getEntryLockInfo()) && (status.isLocallyCreated() || status.isLocallyModified()))
                        NdStoreVersions.checkIn(s, comment);
                }
            }
            catch (NdRepositoryException e)
            {
                throw new NdRomException(e);
            }
        }
        update(set);
    }

    /**
     * Takes the items for editing by this user; refused for an item that somebody holds already
     * (of a directory's items, those this user holds are left as they are).
     */
    public void checkOut(NdRomEntrySet set) throws NdRomException
    {
        if (versioned())
        {
            try
            {
                for (NdRomEntry e : set.getEntries())
                {
                    List<NdDefaultRomItem> items = new ArrayList<NdDefaultRomItem>();
                    collectItems(romEntry(e), items);
                    for (NdDefaultRomItem i : items)
                        if (romEntry(e) == i || !NdRepositorySupport.isCheckedOutByThisUser(storeItem(i).getEntryLockInfo()))
                            NdStoreVersions.checkOut(storeItem(i));
                }
            }
            catch (NdRepositoryException e)
            {
                throw new NdRomException(e);
            }
        }
        for (NdRomEntry e : set.getEntries())
            e.reset();
        resetEntries();
    }

    /**
     * Brings the items back to the versions the set asks for (a versioning set), else to their
     * latest versions.
     */
    public void restore(String comment, NdRomEntrySet set) throws NdRomException
    {
        if (versioned())
        {
            try
            {
                NdRomEntry[] entries = set.getEntries();
                for (int n = 0; n < entries.length; n++)
                {
                    String versionId = set instanceof NdRomVersioningEntrySet ? ((NdRomVersioningEntrySet) set).getVersionId(n) : null;
                    List<NdDefaultRomItem> items = new ArrayList<NdDefaultRomItem>();
                    collectItems(romEntry(entries[n]), items);
                    for (NdDefaultRomItem i : items)
                        NdStoreVersions.restore(storeItem(i), versionId == null ? 0 : Integer.parseInt(versionId));
                }
            }
            catch (NdRepositoryException | NumberFormatException e)
            {
                throw new NdRomException(e);
            }
        }
        for (NdRomEntry e : set.getEntries())
            e.reset();
        resetEntries();
    }

    /** Deletes each entry of the set that stands in this directory (the directory itself is not deleted). */
    public void delete(NdRomEntrySet set) throws NdRomException
    {
        for (NdRomEntry e : set.getEntries())
        {
            if (e != this && e.getStorageName() != null && equals(romEntry(e).getParentDirectory()))
                deleteEntry(e.getStorageName());
        }
    }

    /**
     * Makes an older version the working one of its item: its content comes back into the item.
     * Any other entry is the working version already.
     */
    public NdRomEntry promote(NdRomEntry entry) throws NdRomException
    {
        NdRomEntry e = romEntry(entry);
        if (!(e instanceof NdDefaultRomItem) || !NdStoreVersions.isVersionPath(storeItem((NdDefaultRomItem) e).getPath()))
            return entry;
        String[] version = storeItem((NdDefaultRomItem) e).getPath();
        NdLocation location = NdLocationFactory.createLocation(NdStoreVersions.itemPath(version), true);
        NdRomEntry working = root.lookupEntry(location);
        if (!(working instanceof NdDefaultRomItem))
            throw new NdRomException("No item stands at " + location + " to take version " + version[version.length - 1]);
        try
        {
            NdStoreVersions.restore(storeItem((NdDefaultRomItem) working), Integer.parseInt(version[version.length - 1]));
        }
        catch (NdRepositoryException e1)
        {
            throw new NdRomException(e1);
        }
        working.reset();
        return working;
    }

    /**
     * The items of the set at the versions the set asks for; an entry without a version asked is
     * the working one, and an item that has no such version is left out.
     */
    public NdRomEntry[] getEntriesByVersion(NdRomVersioningEntrySet set) throws NdRomException
    {
        NdRomEntry[] entries = set.getEntries();
        if (!versioned())
            return entries;
        List<NdRomEntry> r = new ArrayList<NdRomEntry>();
        try
        {
            for (int n = 0; n < entries.length; n++)
            {
                NdRomEntry e = romEntry(entries[n]);
                String versionId = set.getVersionId(n);
                if (versionId == null || !(e instanceof NdDefaultRomItem))
                {
                    r.add(entries[n]);
                    continue;
                }
                NdStoreItem v = NdStoreVersions.versionItem(storeItem((NdDefaultRomItem) e), Integer.parseInt(versionId));
                if (v != null)
                    r.add(new NdDefaultRomItem(root, (NdDefaultRomDirectory) e.getParentDirectory(), v));
            }
        }
        catch (NdRepositoryException | NumberFormatException e)
        {
            throw new NdRomException(e);
        }
        return r.toArray(new NdRomEntry[r.size()]);
    }

    /** For each entry of the set, the versions kept of it, newest first (none for a directory). */
    public NdRepositoryVersionHistory[][] getHistories(NdRomEntrySet set) throws NdRomException
    {
        NdRomEntry[] entries = set.getEntries();
        NdRepositoryVersionHistory[][] histories = new NdRepositoryVersionHistory[entries.length][];
        for (int i = 0; i < entries.length; i++)
        {
            NdRomEntry e = romEntry(entries[i]);
            histories[i] = e instanceof NdDefaultRomItem ? storeItem((NdDefaultRomItem) e).getHistory()
                    : new NdRepositoryVersionHistory[0];
        }
        return histories;
    }

    /** The version states of the items of the set of which a newer version stands in the history. */
    public NdRepositoryVersionResultSet[] getOutdatedStatusInfos(NdRomEntrySet set) throws NdRomException
    {
        List<NdRepositoryVersionResultSet> r = new ArrayList<NdRepositoryVersionResultSet>();
        if (versioned())
        {
            try
            {
                for (NdDefaultRomItem i : items(set))
                {
                    NdRepositoryVersionResultSet status = NdStoreVersions.status(storeItem(i));
                    if (NdRepositorySupport.isUpdateNeeded(status))
                        r.add(status);
                }
            }
            catch (NdRepositoryException e)
            {
                throw new NdRomException(e);
            }
        }
        return r.toArray(new NdRepositoryVersionResultSet[r.size()]);
    }

    /** Renames an entry of this directory. */
    public void renameEntry(String storageName, String newStorageName) throws NdRomException
    {
        try
        {
            directory().renameRepositoryEntry(storageName, newStorageName);
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
        resetEntries();
    }

    /** Moves an entry of this directory into another directory of the same repository. */
    public void moveEntry(String storageName, NdDefaultRomDirectory target) throws NdRomException
    {
        try
        {
            directory().moveRepositoryEntry(storageName, target.directory());
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
        resetEntries();
        target.resetEntries();
    }
}
