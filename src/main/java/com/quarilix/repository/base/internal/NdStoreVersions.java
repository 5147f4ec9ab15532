package com.quarilix.repository.base.internal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryVersionException;
import com.quarilix.repository.base.NdRepositoryVersionHistory;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.base.NdWorkspaceEntryNotUpToDateException;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;

/**
 * The version history of the items of a versioned store workspace. A version is a numbered copy
 * of an item (content and attributes) kept in the store at {@code .history/<path>/<n>}, with who
 * made it, when and why as attributes. The item itself keeps the number of its working version
 * and, while it is checked out, the user who holds it; a lock kept in the working copy is that
 * working copy's own.
 */
public final class NdStoreVersions
{
    public static final String HISTORY_FOLDER = ".history";
    public static final String WORKING_VERSION_ATTRIBUTE = "innovatorItemVersionId";
    /** The user who holds the item checked out in this working copy. */
    public static final String LOCK_USER_ATTRIBUTE = "com.quarilix.repository.local.checkedOut";
    /** When and by whom an item, or an item under a directory, was last checked in. */
    public static final String LAST_CHECK_IN_TIME_ATTRIBUTE = "entryLastCheckInTime";
    public static final String LAST_CHECK_IN_USER_ATTRIBUTE = "entryLastCheckInUser";
    static final String USER = "version.user";
    static final String DATE = "version.date";
    static final String COMMENT = "version.comment";
    public static final String DELETED = "version.deleted";

    private NdStoreVersions()
    {
    }

    /** @return whether the path is that of a version kept in the history. */
    public static boolean isVersionPath(String[] path)
    {
        return path.length > 0 && HISTORY_FOLDER.equals(path[0]);
    }

    static String[] historyPath(String[] path)
    {
        String[] h = new String[path.length + 1];
        h[0] = HISTORY_FOLDER;
        System.arraycopy(path, 0, h, 1, path.length);
        return h;
    }

    static String[] versionPath(String[] path, int version)
    {
        String[] h = historyPath(path);
        String[] v = Arrays.copyOf(h, h.length + 1);
        v[h.length] = String.valueOf(version);
        return v;
    }

    /** @return the path of the item that a version path belongs to. */
    public static String[] itemPath(String[] versionPath)
    {
        return Arrays.copyOfRange(versionPath, 1, versionPath.length - 1);
    }

    /** @return the numbers of the versions of the item, oldest first. */
    static int[] versions(NdRepositoryStore store, String[] path) throws NdRepositoryException
    {
        String[] h = historyPath(path);
        if (!store.exists(h) || !store.isDirectory(h))
            return new int[0];
        List<Integer> r = new ArrayList<Integer>();
        for (String n : store.list(h))
            if (n.matches("\\d+") && !store.isDirectory(versionPath(path, Integer.parseInt(n))))
                r.add(Integer.valueOf(n));
        int[] v = new int[r.size()];
        for (int i = 0; i < v.length; i++)
            v[i] = r.get(i);
        Arrays.sort(v);
        return v;
    }

    /** Writes a version, making the history folders it goes in. */
    private static void writeVersion(NdRepositoryStore store, String[] path, int version, String content,
                                     Map<String, String> attributes) throws NdRepositoryException
    {
        String[] h = historyPath(path);
        for (int i = 1; i <= h.length; i++)
            if (!store.exists(Arrays.copyOf(h, i)))
                store.makeDirectory(Arrays.copyOf(h, i), new java.util.LinkedHashMap<String, String>());
        store.writeItem(versionPath(path, version), content, attributes);
    }

    static int latest(NdRepositoryStore store, String[] path) throws NdRepositoryException
    {
        int[] v = versions(store, path);
        return v.length == 0 ? 0 : v[v.length - 1];
    }

    /** The attributes of the item as they are kept with a version: without the version state. */
    private static Map<String, String> entryAttributes(Map<String, String> attributes)
    {
        attributes.remove(WORKING_VERSION_ATTRIBUTE);
        attributes.remove(LOCK_USER_ATTRIBUTE);
        attributes.remove(LAST_CHECK_IN_TIME_ATTRIBUTE);
        attributes.remove(LAST_CHECK_IN_USER_ATTRIBUTE);
        attributes.keySet().removeIf(k -> k.startsWith("version."));
        return attributes;
    }

    public static NdRepositoryEntryLockInfo lockInfo(NdStoreEntry entry) throws NdRepositoryException
    {
        Map<String, String> a = entry.getWorkspace().getStore().readAttributes(entry.getPath());
        String user = a.get(LOCK_USER_ATTRIBUTE);
        NdStoreWorkspace w = entry.getWorkspace();
        return new NdRepositoryEntryLockInfo(entry.getLocation(), user, user == null ? null : w.getStore().describe(),
                user != null && user.equals(w.getWorkspaceUser()), user != null);
    }

    /** Takes the item for editing by the workspace's user; refused while anybody holds it. */
    public static void checkOut(NdStoreItem item) throws NdRepositoryException
    {
        NdStoreWorkspace w = item.getWorkspace();
        w.checkWritable();
        Map<String, String> a = w.getStore().readAttributes(item.getPath());
        if (a.get(LOCK_USER_ATTRIBUTE) != null)
            throw new NdRepositoryException(item.getLocation() + " is checked out by " + a.get(LOCK_USER_ATTRIBUTE));
        String working = a.get(WORKING_VERSION_ATTRIBUTE);
        int latest = latest(w.getStore(), item.getPath());
        if (latest > 0 && working != null && Integer.parseInt(working) != latest)
        {
            String message = item.getLocation() + " is at version " + working + ", the latest is " + latest;
            throw new NdRepositoryVersionException(message,
                    new Exception[] { new NdWorkspaceEntryNotUpToDateException(message) });
        }
        a.put(LOCK_USER_ATTRIBUTE, String.valueOf(w.getWorkspaceUser()));
        w.getStore().writeAttributes(item.getPath(), a);
    }

    /**
     * Keeps the item as its next version with the comment, and releases it. Refused while another
     * user holds it checked out.
     */
    public static int checkIn(NdStoreItem item, String comment) throws NdRepositoryException
    {
        NdStoreWorkspace w = item.getWorkspace();
        w.checkWritable();
        NdRepositoryStore store = w.getStore();
        Map<String, String> a = store.readAttributes(item.getPath());
        String holder = a.get(LOCK_USER_ATTRIBUTE);
        if (holder != null && !holder.equals(String.valueOf(w.getWorkspaceUser())))
            throw new NdRepositoryException(item.getLocation() + " is checked out by " + holder);
        int version = latest(store, item.getPath()) + 1;
        Map<String, String> kept = entryAttributes(new java.util.LinkedHashMap<String, String>(a));
        if (w.getWorkspaceUser() != null)
            kept.put(USER, w.getWorkspaceUser());
        kept.put(DATE, String.valueOf(System.currentTimeMillis()));
        if (comment != null)
            kept.put(COMMENT, comment);
        writeVersion(store, item.getPath(), version, store.readContent(item.getPath()), kept);
        a.remove(LOCK_USER_ATTRIBUTE);
        a.put(WORKING_VERSION_ATTRIBUTE, String.valueOf(version));
        store.writeAttributes(item.getPath(), a);
        String[] path = item.getPath();
        for (int i = path.length; i > 0; i--)
        {
            String[] p = Arrays.copyOf(path, i);
            Map<String, String> e = store.readAttributes(p);
            e.put(LAST_CHECK_IN_TIME_ATTRIBUTE, kept.get(DATE));
            if (w.getWorkspaceUser() != null)
                e.put(LAST_CHECK_IN_USER_ATTRIBUTE, w.getWorkspaceUser());
            store.writeAttributes(p, e);
        }
        return version;
    }

    /** Releases the item and brings back its working version (an item never checked in keeps its content). */
    public static void cancelCheckOut(NdStoreItem item) throws NdRepositoryException
    {
        NdStoreWorkspace w = item.getWorkspace();
        w.checkWritable();
        Map<String, String> a = w.getStore().readAttributes(item.getPath());
        String working = a.get(WORKING_VERSION_ATTRIBUTE);
        if (working != null && w.getStore().exists(versionPath(item.getPath(), Integer.parseInt(working))))
        {
            restore(item, Integer.parseInt(working));
            return;
        }
        a.remove(LOCK_USER_ATTRIBUTE);
        w.getStore().writeAttributes(item.getPath(), a);
    }

    /**
     * Copies a version back into the item, which then works on that version and is not checked
     * out; version 0 means the latest. Does nothing for an item without versions.
     */
    public static void restore(NdStoreItem item, int version) throws NdRepositoryException
    {
        NdStoreWorkspace w = item.getWorkspace();
        w.checkWritable();
        NdRepositoryStore store = w.getStore();
        if (version == 0)
            version = latest(store, item.getPath());
        if (version == 0)
            return;
        String[] v = versionPath(item.getPath(), version);
        if (!store.exists(v))
            throw new NdRepositoryException(item.getLocation() + " has no version " + version);
        Map<String, String> a = entryAttributes(store.readAttributes(v));
        Map<String, String> now = store.readAttributes(item.getPath());
        for (String k : new String[] { LAST_CHECK_IN_TIME_ATTRIBUTE, LAST_CHECK_IN_USER_ATTRIBUTE })
            if (now.get(k) != null)
                a.put(k, now.get(k));
        a.put(WORKING_VERSION_ATTRIBUTE, String.valueOf(version));
        store.writeItem(item.getPath(), store.readContent(v), a);
        w.fireEntryChanged(item, com.quarilix.repository.base.NdWorkspaceEvent.ENTRY_MODIFIED, false);
    }

    /** Keeps the item's last content as a version that tells of its deletion, when it has versions. */
    public static void recordDeletion(NdStoreItem item, String comment) throws NdRepositoryException
    {
        NdRepositoryStore store = item.getWorkspace().getStore();
        int latest = latest(store, item.getPath());
        if (latest == 0)
            return;
        Map<String, String> kept = entryAttributes(store.readAttributes(item.getPath()));
        if (item.getWorkspace().getWorkspaceUser() != null)
            kept.put(USER, item.getWorkspace().getWorkspaceUser());
        kept.put(DATE, String.valueOf(System.currentTimeMillis()));
        if (comment != null)
            kept.put(COMMENT, comment);
        kept.put(DELETED, "true");
        writeVersion(store, item.getPath(), latest + 1, store.readContent(item.getPath()), kept);
    }

    /** @return the versions of the item, newest first. */
    public static NdRepositoryVersionHistory[] history(NdStoreItem item) throws NdRepositoryException
    {
        NdRepositoryStore store = item.getWorkspace().getStore();
        int[] v = versions(store, item.getPath());
        NdRepositoryVersionHistory[] r = new NdRepositoryVersionHistory[v.length];
        for (int i = 0; i < v.length; i++)
            r[v.length - 1 - i] = new Version(String.valueOf(v[i]), store.readAttributes(versionPath(item.getPath(), v[i])));
        return r;
    }

    /** @return the store item of a version of the item, or null when it has no such version. */
    public static NdStoreItem versionItem(NdStoreItem item, int version) throws NdRepositoryException
    {
        String[] v = versionPath(item.getPath(), version);
        NdStoreWorkspace w = item.getWorkspace();
        if (!w.getStore().exists(v))
            return null;
        NdStoreDirectory d = w.getRootDirectory();
        for (int i = 0; i < v.length - 1; i++)
            d = new NdStoreDirectory(w, d, v[i]);
        return new NdStoreItem(w, d, v[v.length - 1]);
    }

    /** @return the version state of the item: its working and latest version, and whether it changed here. */
    public static NdRepositoryVersionResultSet status(NdStoreItem item) throws NdRepositoryException
    {
        NdStoreWorkspace w = item.getWorkspace();
        NdRepositoryStore store = w.getStore();
        String[] path = item.getPath();
        if (isVersionPath(path))
        {
            String[] p = itemPath(path);
            String latest = String.valueOf(latest(store, p));
            Map<String, String> a = store.readAttributes(path);
            return new Status(NdLocationFactory.createLocation(p, true), p[p.length - 1], path[path.length - 1], latest,
                    a.get(USER), w, null, false, false, "true".equals(a.get(DELETED)));
        }
        Map<String, String> a = store.readAttributes(path);
        String working = a.get(WORKING_VERSION_ATTRIBUTE);
        int latest = latest(store, path);
        boolean modified = false;
        if (working != null && store.exists(versionPath(path, Integer.parseInt(working))))
        {
            String[] v = versionPath(path, Integer.parseInt(working));
            modified = !store.readContent(v).equals(store.readContent(path))
                    || !entryAttributes(store.readAttributes(v)).equals(entryAttributes(new java.util.LinkedHashMap<String, String>(a)));
        }
        String user = a.get(LOCK_USER_ATTRIBUTE) != null ? a.get(LOCK_USER_ATTRIBUTE) : w.getWorkspaceUser();
        // an item made again after its deletion was checked in starts anew
        if (latest > 0 && "true".equals(store.readAttributes(versionPath(path, latest)).get(DELETED)))
            latest = 0;
        return new Status(item.getLocation(), item.getName(), working, latest == 0 ? null : String.valueOf(latest),
                user, w, lockInfo(item), latest == 0, modified, false);
    }

    /** The version managers of a versioned workspace: the history is kept in its own store. */
    static final class Manager implements com.quarilix.repository.base.NdWorkspaceVersionManager,
            com.quarilix.repository.base.NdVersioningSystemVersionManager
    {
        private final NdStoreWorkspace workspace;

        Manager(NdStoreWorkspace workspace)
        {
            this.workspace = workspace;
        }

        public void closeConnection()
        {
        }

        public boolean isServerConnected()
        {
            return workspace.isVersionManagerOnline();
        }

        public void openConnection()
        {
        }

        /** @return the item at the version, or null when it has no such version. */
        public com.quarilix.repository.base.NdWorkspaceItem getItemByVersion(
                com.quarilix.repository.base.NdWorkspaceItem item, String versionId)
        {
            try
            {
                return item instanceof NdStoreItem && versionId != null && versionId.matches("\\d+")
                        ? versionItem((NdStoreItem) item, Integer.parseInt(versionId)) : null;
            }
            catch (NdRepositoryException e)
            {
                return null;
            }
        }

        public NdRepositoryVersionResultSet[] getStatusInfos(com.quarilix.repository.base.NdRepositoryEntry[] entries)
                throws NdRepositoryException
        {
            NdRepositoryVersionResultSet[] r = new NdRepositoryVersionResultSet[entries.length];
            for (int i = 0; i < entries.length; i++)
                if (entries[i] instanceof NdStoreItem)
                    r[i] = status((NdStoreItem) entries[i]);
                else if (entries[i] instanceof NdStoreDirectory)
                {
                    // a directory keeps no versions: it is there while the workspace holds it
                    NdStoreDirectory d = (NdStoreDirectory) entries[i];
                    r[i] = new Status(d.getLocation(), d.getName(), null, null, null, workspace, null, false, false, false);
                    r[i].setEntryType(NdRepositoryVersionResultSet.DIRECTORY);
                }
            return r;
        }

        /** @return the entries that the history knows at the location, deleted ones included. */
        public com.quarilix.repository.base.NdVersioningSystemEntry[] getServerEntries(NdLocation location)
        {
            List<com.quarilix.repository.base.NdVersioningSystemEntry> r =
                    new ArrayList<com.quarilix.repository.base.NdVersioningSystemEntry>();
            try
            {
                NdRepositoryStore store = workspace.getStore();
                String[] h = historyPath(location.getComponents());
                if (store.exists(h) && store.isDirectory(h))
                    for (String n : store.list(h))
                    {
                        String[] p = Arrays.copyOfRange(h, 1, h.length + 1);
                        p[p.length - 1] = n;
                        boolean directory = store.exists(p) ? store.isDirectory(p) : versions(store, p).length == 0;
                        boolean deleted = !store.exists(p);
                        r.add(new com.quarilix.repository.base.NdVersioningSystemEntry()
                        {
                            public boolean isDeleted()
                            {
                                return deleted;
                            }

                            public boolean isDirectory()
                            {
                                return directory;
                            }

                            public String getName()
                            {
                                return n;
                            }
                        });
                    }
            }
            catch (NdRepositoryException e)
            {
                // an unreadable history knows no entries
            }
            return r.toArray(new com.quarilix.repository.base.NdVersioningSystemEntry[0]);
        }
    }

    /** One version of an item, read from the attributes kept with it. */
    static final class Version implements NdRepositoryVersionHistory
    {
        private final String versionId;
        private final Map<String, String> attributes;

        Version(String versionId, Map<String, String> attributes)
        {
            this.versionId = versionId;
            this.attributes = attributes;
        }

        public String getVersionId()
        {
            return versionId;
        }

        public String getUserId()
        {
            return attributes.get(USER);
        }

        public Date getTimestamp()
        {
            String d = attributes.get(DATE);
            return d == null ? null : new Date(Long.parseLong(d));
        }

        public String getComment()
        {
            return attributes.get(COMMENT);
        }

        public boolean isDeleted()
        {
            return "true".equals(attributes.get(DELETED));
        }
    }

    /** The version state of an item as read from the store. */
    static final class Status implements NdRepositoryVersionResultSet
    {
        private final NdLocation location;
        private final String displayName;
        private final String working;
        private final String latest;
        private final String user;
        private final NdStoreWorkspace workspace;
        private final NdRepositoryEntryLockInfo lock;
        private final boolean created;
        private final boolean modified;
        private final boolean deleted;
        private int entryType = ITEM;

        Status(NdLocation location, String displayName, String working, String latest, String user,
               NdStoreWorkspace workspace, NdRepositoryEntryLockInfo lock, boolean created, boolean modified,
               boolean deleted)
        {
            this.lock = lock;
            this.location = location;
            this.displayName = displayName;
            this.working = working;
            this.latest = latest;
            this.user = user;
            this.workspace = workspace;
            this.created = created;
            this.modified = modified;
            this.deleted = deleted;
        }

        public int getEntryType()
        {
            return entryType;
        }

        public void setEntryType(int entryType)
        {
            this.entryType = entryType;
        }

        public NdRepositoryEntryLockInfo getEntryLockInfo()
        {
            return lock;
        }

        public NdLocation getLocation()
        {
            return location;
        }

        public String getDisplayName()
        {
            return displayName;
        }

        public String getWorkingVersionId()
        {
            return working;
        }

        public String getLatestVersionId()
        {
            return latest;
        }

        public String getCreationUserId()
        {
            return user;
        }

        public boolean isCurrentUser()
        {
            return user == null || user.equals(workspace.getWorkspaceUser());
        }

        public boolean isLocallyCreated()
        {
            return created;
        }

        public boolean isLocallyModified()
        {
            return modified;
        }

        public boolean isLocallyDeleted()
        {
            return false;
        }

        public boolean isLocallyRestored()
        {
            return false;
        }

        public boolean isGloballyDeleted()
        {
            return deleted;
        }

        public boolean isLogicallyDeleted()
        {
            return deleted;
        }
    }
}
