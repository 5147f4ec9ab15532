package com.quarilix.ide;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.base.NdWorkspaceEntry;
import com.quarilix.repository.base.NdWorkspaceItem;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomExplicitEntrySet;
import com.quarilix.template.repository.NdRomVersioningDirectory;

import java.util.ArrayList;
import java.util.List;

/**
 * Versioning logic shared by the builder's versioning managers: the online mode, and whether a
 * connection or an item is under version control.
 */
public class NdIdeVersioningManagerBase {
    /**
     * What the logic needs from the versioning manager that uses it: to stop and resume
     * listening to the workspace, and whether a batch of changes is under way.
     */
    public interface NdIdeVersioningManagerContext {
        public boolean isSynchronizationSupported();

        public void attachWorkspaceListener();

        public void detachWorkspaceListener();

        public void beginBatch();

        public void endBatch();

        public boolean isInBatch();

        public boolean isBatchChanged();
    }

    private final NdIdeVersioningManagerContext context;
    /** True while versioning works online; isOfflineMode answers it, as the managers read it. */
    private boolean online = true;

    public NdIdeVersioningManagerBase(NdIdeVersioningManagerContext context) {
        this.context = context;
    }

    public boolean isOfflineMode() {
        return online;
    }

    /** Online (true), the workspace is listened to; offline (false), it isn't. */
    public void setOfflineMode(boolean online) {
        if (online == this.online)
            return;
        this.online = online;
        if (online)
            context.attachWorkspaceListener();
        else
            context.detachWorkspaceListener();
    }

    /** The workspace went offline (or back online), e.g. because the server can't be reached. */
    public void offlineModeEntered(boolean offline, NdRepositoryException cause) {
        setOfflineMode(offline);
    }

    /** True when the connection's repository is version controlled. */
    public boolean isVersionedFor(NdRomConnectionContext connection) {
        try {
            return connection != null && connection.isVersionControlledRepository();
        } catch (NdRomException e) {
            return false;
        }
    }

    /** Version control is active: a version-controlled repository, and online. */
    public boolean isActive(NdRomConnectionContext connection) {
        return online && isVersionedFor(connection);
    }

    /** True while the version control server is connected. */
    public boolean isSyncedFor(NdRomConnectionContext connection) {
        try {
            return isActive(connection) && connection.isScmServerConnected();
        } catch (NdRomException e) {
            return false;
        }
    }

    /** True while a batch of changes is under way. */
    public boolean isBusyFor(NdRomConnectionContext connection) {
        return connection != null && context.isInBatch();
    }

    /** True when the item is under active version control. */
    public boolean isVersioned(NdDevResource resource) {
        if (resource == null || resource.getRomEntry() == null)
            return false;
        NdRomConnectionContext connection = resource.getConnectionContext();
        if (!isActive(connection))
            return false;
        try {
            return connection.isVersionControlled(resource.getAbsoluteLocation());
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isIdeResourceVersioned(NdIdeResource resource) {
        return resource instanceof NdDevResource && isVersioned((NdDevResource) resource);
    }

    /** Items deleted in the repository but still known are hidden. */
    public boolean isIdeResourceVisible(NdIdeResource resource) {
        return !(resource instanceof NdDevResource) || !((NdDevResource) resource).isLogicallyDeleted();
    }

    /** A label can be put on an entry only under version control. */
    public boolean isValidLabel(NdRomEntry entry, NdRomConnectionContext connection) {
        return entry != null && isActive(connection);
    }

    /**
     * The entries a versioning command works on: a directory stands for itself and what it holds;
     * any other entry is named explicitly in its directory. Null when the directory can't be read.
     */
    public NdRomExplicitEntrySet getExplicitEntrySet(NdRomEntry entry) {
        try {
            if (entry instanceof NdPromDirectory || entry instanceof NdRomDirectory)
                return new NdRomExplicitEntrySet((NdRomDirectory) entry, true, new NdRomEntry[0]);
            return new NdRomExplicitEntrySet(entry.getParentDirectory(), false, new NdRomEntry[] { entry });
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The directory a versioning command on the entry goes to: a directory itself, else the
     * directory that holds the entry.
     */
    public NdRomVersioningDirectory getVersioningDirectory(NdRomEntry entry) throws NdRomException {
        NdRomEntry directory = entry instanceof NdRomDirectory ? entry : entry.getParentDirectory();
        if (!(directory instanceof NdRomVersioningDirectory))
            throw new NdRomException("No versioning directory holds " + entry.getLocation());
        return (NdRomVersioningDirectory) directory;
    }

    public NdRomVersioningDirectory getRomVersioningDirectory(NdRomEntry entry) throws NdRomException {
        return getVersioningDirectory(entry);
    }

    /**
     * The version state of the resource's entry. Only an item of a version-controlled repository
     * keeps one: null otherwise, which counts as up to date.
     */
    public NdRepositoryVersionResultSet getIdeVersionResultSet(NdIdeResource resource) {
        if (!(resource instanceof NdDevResource))
            return null;
        NdDevResource r = (NdDevResource) resource;
        return getEntryVersionResultSet(r.getRomEntry(), r.getConnectionContext());
    }

    public NdRepositoryVersionResultSet getEntryVersionResultSet(NdRomEntry entry, NdRomConnectionContext connection) {
        if (entry == null || !(entry.getWorkspaceEntry() instanceof NdWorkspaceItem))
            return null;
        return ((NdWorkspaceItem) entry.getWorkspaceEntry()).getStatusInfo();
    }

    /**
     * The version states of the items of the directory (deep: of its subdirectories too) that
     * have one. A directory that can't be read adds none.
     */
    public NdRepositoryVersionResultSet[] getDirectoryVersionResultSets(NdRomDirectory directory, boolean deep) {
        List<NdRepositoryVersionResultSet> states = new ArrayList<NdRepositoryVersionResultSet>();
        collectStates(directory, deep, states);
        return states.toArray(new NdRepositoryVersionResultSet[states.size()]);
    }

    private void collectStates(NdRomDirectory directory, boolean deep, List<NdRepositoryVersionResultSet> states) {
        NdRomEntry[] entries;
        try {
            entries = directory.getEntries();
        } catch (NdRomException e) {
            return;
        }
        for (NdRomEntry entry : entries) {
            if (entry instanceof NdRomDirectory) {
                if (deep)
                    collectStates((NdRomDirectory) entry, true, states);
            } else {
                NdRepositoryVersionResultSet state = getEntryVersionResultSet(entry, null);
                if (state != null)
                    states.add(state);
            }
        }
    }

    /** The lock of the resource's entry in its workspace; null when it has none or it can't be read. */
    public NdRepositoryEntryLockInfo getIdeLockInfo(NdIdeResource resource) {
        if (!(resource instanceof NdDevResource))
            return null;
        return getIdeLockInfo((NdDevResource) resource);
    }

    public NdRepositoryEntryLockInfo getIdeLockInfo(NdDevResource resource) {
        return resource == null ? null : getEntryLockInfo2(resource.getRomEntry(), resource.getConnectionContext());
    }

    public NdRepositoryEntryLockInfo getEntryLockInfo2(NdRomEntry entry, NdRomConnectionContext connection) {
        if (entry == null)
            return null;
        try {
            NdWorkspaceEntry workspaceEntry = entry.getWorkspaceEntry();
            return workspaceEntry == null ? null : workspaceEntry.getEntryLockInfo();
        } catch (NdRepositoryException e) {
            return null;
        }
    }

    /**
     * The locks of the items of the directory (deep: of its subdirectories too) that have one.
     * A directory that can't be read adds none.
     */
    public NdRepositoryEntryLockInfo[] getDirectoryLockInfos2(NdRomDirectory directory, boolean forcefulQuery, boolean deep) {
        List<NdRepositoryEntryLockInfo> locks = new ArrayList<NdRepositoryEntryLockInfo>();
        collectLocks(directory, deep, locks);
        return locks.toArray(new NdRepositoryEntryLockInfo[locks.size()]);
    }

    private void collectLocks(NdRomDirectory directory, boolean deep, List<NdRepositoryEntryLockInfo> locks) {
        NdRomEntry[] entries;
        try {
            entries = directory.getEntries();
        } catch (NdRomException e) {
            return;
        }
        for (NdRomEntry entry : entries) {
            if (entry instanceof NdRomDirectory) {
                if (deep)
                    collectLocks((NdRomDirectory) entry, true, locks);
            } else if (entry.getWorkspaceEntry() instanceof NdWorkspaceItem) {
                NdRepositoryEntryLockInfo lock = getEntryLockInfo2(entry, null);
                if (lock != null)
                    locks.add(lock);
            }
        }
    }

    /** Checked out by this user, or changed here: there is something to check in. */
    public boolean canCheckIn(NdIdeResource resource) {
        if (!isIdeResourceVersioned(resource))
            return false;
        NdRepositoryVersionResultSet state = getIdeVersionResultSet(resource);
        return NdRepositorySupport.isCheckedOutByThisUser(getIdeLockInfo(resource))
                || NdRepositorySupport.isLocallyCreatedByThisUser(state)
                || NdRepositorySupport.isLocallyModifiedByThisUser(state);
    }

    public boolean canCheckOut(NdIdeResource resource) {
        return isIdeResourceVersioned(resource) && NdRepositorySupport.isNotCheckedOut(getIdeLockInfo(resource));
    }

    public boolean canUndoCheckOut(NdIdeResource resource) {
        return isIdeResourceVersioned(resource) && NdRepositorySupport.isCheckedOutByThisUser(getIdeLockInfo(resource));
    }

    public boolean canGetLatest(NdIdeResource resource) {
        return isIdeResourceVersioned(resource) && !NdRepositorySupport.isCheckedOutByThisUser(getIdeLockInfo(resource));
    }

    public boolean canLock(NdIdeResource resource) {
        return canCheckOut(resource);
    }

    public boolean canUnlock(NdIdeResource resource) {
        return canUndoCheckOut(resource);
    }

    /** An older version shown can be made the working one. */
    public boolean canPromote(NdIdeResource resource) {
        return isIdeResourceVersioned(resource)
                && NdRepositorySupport.isPreviousVersion(getIdeVersionResultSet(resource));
    }

    /** A location can be opened when it lies in the connection's repository. */
    public boolean canOpenLocation(NdRomConnectionContext connection, NdLocation location) {
        if (connection == null || location == null || connection.getRoot() == null)
            return false;
        try {
            return connection.getRoot().lookupEntry(location) != null;
        } catch (NdRomException e) {
            return false;
        }
    }

    /** Whether version control manages the resource. */
    public boolean isManaged(NdIdeResource resource) {
        return isIdeResourceVersioned(resource);
    }

    /**
     * An entry can be edited unless version control keeps it for another: checked out by another
     * user, or in another workspace.
     */
    public boolean isEntryEditable(NdRomEntry entry) {
        if (entry == null)
            return false;
        NdRomConnectionContext connection;
        try {
            connection = entry.getRomRoot() == null ? null : entry.getRomRoot().getConnectionContext();
            if (!isActive(connection))
                return true;
            if (!connection.isVersionControlled(entry.getLocation()))
                return true;
        } catch (NdRomException e) {
            return false;
        }
        NdRepositoryEntryLockInfo lock = getEntryLockInfo2(entry, connection);
        return NdRepositorySupport.isNotCheckedOut(lock) || NdRepositorySupport.isCheckedOutByThisUser(lock);
    }

    /**
     * Whether the repository has a newer version than the working one, which the folder commands
     * leave out: they offer to check out entries not checked out and not new, to check in those
     * checked out or new, and to cancel the check-outs of this user, each unless this holds.
     */
    public boolean hasVersions(NdRepositoryVersionResultSet state) {
        return NdRepositorySupport.isUpdateNeeded(state);
    }
}
