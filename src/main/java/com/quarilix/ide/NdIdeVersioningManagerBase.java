package com.quarilix.ide;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomExplicitEntrySet;

/**
 * Versioning logic shared by the builder's versioning managers: the offline mode, and whether a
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
    private boolean offlineMode;

    public NdIdeVersioningManagerBase(NdIdeVersioningManagerContext context) {
        this.context = context;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    /** Offline, the workspace isn't listened to; back online, it is again. */
    public void setOfflineMode(boolean offline) {
        if (offline == offlineMode)
            return;
        offlineMode = offline;
        if (offline)
            context.detachWorkspaceListener();
        else
            context.attachWorkspaceListener();
    }

    /** The workspace went offline (or back online), e.g. because the server can't be reached. */
    public void offlineModeEntered(boolean offline, NdRepositoryException cause) {
        setOfflineMode(offline);
    }

    /** True when the connection's repository is version controlled. */
    public boolean isVersionedFor(NdRomConnectionContext connection) {
        return connection != null && connection.isVersionControlledRepository();
    }

    /** Version control is active: a version-controlled repository, and not offline. */
    public boolean isActive(NdRomConnectionContext connection) {
        return !offlineMode && isVersionedFor(connection);
    }

    /** True while the version control server is connected. */
    public boolean isSyncedFor(NdRomConnectionContext connection) {
        return isActive(connection) && connection.isScmServerConnected();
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
}
