package com.quarilix.template.repository.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import com.quarilix.repository.base.NdRepositoryEntry;
import com.quarilix.repository.base.NdRepositoryEntryAttribute;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryItemContent;
import com.quarilix.repository.base.NdRepositoryVersionHistory;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.base.internal.NdStoreDirectory;
import com.quarilix.repository.base.internal.NdStoreEntry;
import com.quarilix.repository.base.internal.NdStoreItem;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomEntrySet;
import com.quarilix.template.repository.NdRomException;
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

    public NdRomEntry[] getEntries() throws NdRomException
    {
        return entries().values().toArray(new NdRomEntry[0]);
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
            e = ((NdDefaultRomDirectory) e).entries().get(c);
            if (e == null)
                return null;
        }
        return e;
    }

    public NdRomDirectory createDirectory(String storageName, boolean versioned) throws NdRomException
    {
        try
        {
            NdStoreDirectory d = (NdStoreDirectory) directory().createRepositoryDirectory(storageName);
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
            if (directory().lookupRepositoryEntry(storageName) != null)
                throw new NdRomException("An entry named " + storageName + " already exists in " + getLocation());
            NdStoreItem i = (NdStoreItem) directory().createRepositoryItem(storageName);
            directory().addRepositoryItem(i, new NdRepositoryItemContent(content), attributes);
            return (NdRomItem) added(i);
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
                directory().removeRepositoryItem((NdStoreItem) e);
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

    /** Without version control the store is the repository: updating reads the entries again. */
    public void update(NdRomEntrySet set) throws NdRomException
    {
        for (NdRomEntry e : set.getEntries())
            e.reset();
        resetEntries();
    }

    /** Without version control nothing is checked out: the entries are read again. */
    public void cancelCheckOut(NdRomEntrySet set) throws NdRomException
    {
        update(set);
    }

    /** Without version control the entries are kept as they are: they are read again. */
    public void checkIn(String comment, NdRomEntrySet set) throws NdRomException
    {
        update(set);
    }

    /** Without version control every entry is editable already. */
    public void checkOut(NdRomEntrySet set) throws NdRomException
    {
        update(set);
    }

    /** Without version control there is no other version to go back to: the entries are read again. */
    public void restore(String comment, NdRomEntrySet set) throws NdRomException
    {
        update(set);
    }

    /** Deletes each entry of the set that stands in this directory (the directory itself is not deleted). */
    public void delete(NdRomEntrySet set) throws NdRomException
    {
        for (NdRomEntry e : set.getEntries())
        {
            if (e != this && e.getStorageName() != null)
                deleteEntry(e.getStorageName());
        }
    }

    /** Without version control the working version is the only one. */
    public NdRomEntry promote(NdRomEntry entry) throws NdRomException
    {
        return entry;
    }

    /** Without version control only the working versions exist: those are the entries of the set. */
    public NdRomEntry[] getEntriesByVersion(NdRomVersioningEntrySet set) throws NdRomException
    {
        return set.getEntries();
    }

    /** Without version control no entry has a history. */
    public NdRepositoryVersionHistory[][] getHistories(NdRomEntrySet set) throws NdRomException
    {
        NdRomEntry[] entries = set.getEntries();
        NdRepositoryVersionHistory[][] histories = new NdRepositoryVersionHistory[entries.length][];
        for (int i = 0; i < entries.length; i++)
            histories[i] = new NdRepositoryVersionHistory[0];
        return histories;
    }

    /** Without version control nothing is outdated. */
    public NdRepositoryVersionResultSet[] getOutdatedStatusInfos(NdRomEntrySet set) throws NdRomException
    {
        return new NdRepositoryVersionResultSet[0];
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
