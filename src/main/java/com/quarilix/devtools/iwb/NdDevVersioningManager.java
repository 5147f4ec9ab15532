package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.rules.NdDevGlobalStructuredInstanceResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.ide.NdIdeResource;
import com.quarilix.ide.NdIdeVersioningManagerBase;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.ide.integration.NdIdeTopLevelComponent;
import com.quarilix.repository.base.NdFinalWorkspaceListener;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspaceEvent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomExplicitEntrySet;
import com.quarilix.util.NdHashMap;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.SwingUtilities;

public class NdDevVersioningManager extends NdDevVersioningManagerBase implements NdFinalWorkspaceListener, NdIdeVersioningManagerBase.NdIdeVersioningManagerContext {
    
    private boolean repositoryStatusEnabled = true;

    private boolean confirmCheckIn = true;

    private Hashtable olderVersions = new Hashtable();

    /**
     * Filled by recordLocation without duplicates, created lazily and dropped by dispose.
     */
    private Vector changedLocations;

    private Vector pendingLocations;

    /**
     * TRUE while every change recorded for a location affected attributes only.
     */
    private Hashtable attributesOnlyLocations;

    /**
     * Marks locations recorded from entry events.
     */
    private Hashtable entryTable;

    public static final String PROMPT_OPTION = "Prompt";

    public static final String YES_OPTION = "Yes";

    public static final String NO_OPTION = "No";

    public static final NdLocation GLOBALLY_DELETED_LOCATION = NdLocationFactory.createLocation("Globally Deleted Items");

    public static final int PROMPT_RESPONSE = 0;

    public static final int YES_RESPONSE = 1;

    public static final int NO_RESPONSE = 2;

    public static final int PROMPT_CHOICE = 0;

    public static final int YES_CHOICE = 1;

    public static final int NO_CHOICE = 2;

    /** The ide versioning manager.*/
    private NdIdeVersioningManagerBase ideVersioningManager = new NdIdeVersioningManagerBase(this);

    /** Depth of nested batches. */
    private int batchDepth;

    /** Set while a batch is open. */
    private boolean batchChanged;

    /** The resource cache. */
    final NdHashMap resourceCache;

    /** The folder cache. */
    final NdHashMap folderCache;

    /** The models by component. */
    final NdHashMap modelsByComponent;

    /** The prom project. */
    NdPromProject promProject;

    /**
     * Taken from the workspace operation manager when the listener is attached and reset on
     * detach.
     */
    private boolean autoSynchronize;

    /**
     * Run once when the outermost batch ends; emptied whenever the caches are cleared.
     */
    private final Vector deferredRunnables;

    RefreshTask pendingRefreshTask;

    public NdDevVersioningManager(NdAdvisorBuilderContext context) {
        super(context);
        getEventRegistry().registerListener(this);
        // The property defaults to true when it is not set.
        repositoryStatusEnabled = context.getBuilderArgs().getProperties().getBooleanProperty("repository.checkStatus.enabled", true);
        resourceCache = new NdHashMap();
        folderCache = new NdHashMap();
        modelsByComponent = new NdHashMap();
        deferredRunnables = new Vector();
    }

    @Override
    public boolean isSynchronizationSupported() {
        return autoSynchronize;
    }

    /**
     * With no connection nothing is attached and autoSynchronize keeps its value; the listener is
     * added only when synchronization is supported or versioning is enabled.
     */
    @Override
    public void attachWorkspaceListener() {
        NdRomConnectionContext connectionContext = getRepositoryManager().getConnectionContext();
        if (connectionContext != null) {
            autoSynchronize = connectionContext.getPromWorkspaceOperationManager().isSynchronizationSupported();
            if (autoSynchronize || isVersioningEnabled()) {
                connectionContext.getWorkspace().addWorkspaceListener(this);
            }
        }
    }

    @Override
    public void detachWorkspaceListener() {
        // Detaches only while connected, and only under the same condition used to attach;
        // autoSynchronize is reset here.
        if (getRepositoryManager().isConnected()) {
            if (autoSynchronize || isVersioningEnabled()) {
                getRepositoryManager().getConnectionContext().getWorkspace().removeWorkspaceListener(this);
                autoSynchronize = false;
            }
        }
    }

    /**
     * Also drops deferred runnables not yet run and forgets the prom project.
     */
    private void clearCaches() {
        resourceCache.clear();
        folderCache.clear();
        modelsByComponent.clear();
        deferredRunnables.removeAllElements();
        promProject = null;
    }

    /**
     * Begin grouping resource changes. @see endBatch
     */
    @Override
    public final void beginBatch() {
        synchronized (this) {
            batchDepth++;
            batchChanged = true;
            // Only the outermost batch clears the caches; nested batches keep what the outer batch
            // has cached.
            if (batchDepth == 1) {
                clearCaches();
            }
        }
    }

    @Override
    public final void endBatch() {
        // The new depth is only stored in the finally block, so the depth still goes down even if
        // the explorer refresh or copying throws.
        int newBatchDepth = batchDepth - 1;
        try {
            if (newBatchDepth == 0 && getBuilderContext().getBuilderArgs().isIdeHosted()) {
                getBuilderArgs().getHost().getHostCallback().showBusyWhile(new Runnable() {
                    @Override
                    public void run() {
                        refreshExplorers();
                    }
                });
            }
        } finally {
            // The deferred runnables are copied before clearCaches runs below, because clearCaches
            // empties the deferred queue; copying later would drop them unrun.
            Runnable[] runnables = null;
            try {
                if (newBatchDepth == 0) {
                    synchronized (deferredRunnables) {
                        if (deferredRunnables.size() > 0) {
                            runnables = new Runnable[deferredRunnables.size()];
                            deferredRunnables.copyInto(runnables);
                        }
                    }
                }
            } finally {
                // Closing the outermost batch resets batchChanged and clears the caches again, so
                // nothing cached inside a batch outlives it.
                synchronized (this) {
                    batchDepth = newBatchDepth;
                    if (newBatchDepth == 0) {
                        batchChanged = false;
                        clearCaches();
                    }
                }
                // Runnables run after the depth has reached zero and outside both locks, so one
                // that opens a batch starts a fresh outermost batch with empty caches.
                if (runnables != null) {
                    for (int i = 0; i < runnables.length; i++) {
                        runnables[i].run();
                    }
                }
            }
        }
    }

    /**
     * Returns true if a batch operation is in progress.
     */
    @Override
    public final boolean isInBatch() {
        return batchDepth > 0;
    }

    @Override
    public final boolean isBatchChanged() {
        return batchChanged;
    }

    @Override
    public void attachToComponent(NdIdeTopLevelComponent component) {
        // The first model seen for a component is kept; later calls do not replace it.
        if (!modelsByComponent.containsKey(component)) {
            modelsByComponent.put(component, component.getModelObject());
        }
    }

    @Override
    public void dispose() {
        getEventRegistry().unregisterListener(this);
        pendingRefreshTask = null;
        changedLocations = null;
        attributesOnlyLocations = null;
        entryTable = null;
        pendingLocations = null;
    }

    @Override
    public void handleWorkspaceEvent(NdWorkspaceEvent event) {
        onWorkspaceEvent(event);
    }

    /**
     * Does nothing unless the builder is building and not idle. Outside workspace mode all
     * projects are refreshed and errors logged; in workspace mode the explorer items are refreshed
     * through the actions callback when there is one.
     */
    final void refreshExplorers() {
        if (!isVersioningAvailable()) {
            return;
        }
        if (!getBuilderContext().getBuilderArgs().isWorkspaceMode()) {
            try {
                getProjectManager().refreshAll();
            } catch (Exception ex) {
                getBuilderContext().getQueryManager().logException(ex);
            }
        } else {
            NdIdeIntegrationContextActionsCallback callback = getBuilderContext().getBuilderIntegration().getActionsCallback();
            if (callback != null) {
                NdDevProjectResource projectResource = getBuilderContext().getProjectManager().getProjectResource();
                if (projectResource != null) {
                    callback.refreshProjectExplorerItem(projectResource.getPromProject());
                }
                if (getBuilderContext().getRepositories().isConnected()) {
                    callback.refreshRepositoryExplorerItem(getBuilderContext().getRepositories().getCurrentRepository().getConnectionContext().getRoot());
                }
            }
        }
    }

    final boolean isVersioningAvailable() {
        if (getBuilderContext().isIdle() || !getBuilderContext().isBuilding()) {
            return false;
        }
        return true;
    }

    public void onWorkspaceEvent(NdWorkspaceEvent event) {
        // Events of type 5 are dropped before any other test.
        if (event.getEventType() == 5) {
            return;
        }
        // && binds tighter than ||: a status-only change on a plain event, or an attribute-only
        // change on a versioning event, takes this refresh-only path and is never dispatched
        // below.
        if (!event.isVersioningEvent() && event.isOnlyVersionStatusAffected() || event.isVersioningEvent() && event.areOnlyAttributesAffected()) {
            if (!getBuilderArgs().isIdeHosted()) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (isVersioningAvailable()) {
                            scheduleRefresh();
                        }
                    }
                });
            } else {
                // The location is read now, on the calling thread, and used later on the Swing
                // thread.
                NdLocation location = event.getLocation();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (!isVersioningAvailable()) {
                            return;
                        }
                        // Recording the location inside a batch means the outermost endBatch also
                        // refreshes the explorers when IDE-hosted.
                        beginBatch();
                        try {
                            if (pendingLocations == null) {
                                pendingLocations = new Vector();
                            }
                            if (!pendingLocations.contains(location)) {
                                pendingLocations.addElement(location);
                            }
                            scheduleRefresh();
                        } finally {
                            endBatch();
                        }
                    }
                });
            }
        } else if (event.isVersioningEvent() || autoSynchronize || isDirectoryDeletion(event)) {
            dispatchWorkspaceEvent(event);
        }
    }

    /**
     * Every case is deferred to the Swing event thread; event types other than 1, 2 and 3 are
     * ignored.
     */
    private void dispatchWorkspaceEvent(NdWorkspaceEvent event) {
        switch(event.getEventType()) {
            case 1:
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        handleParentChange(event);
                    }
                });
                break;
            case 2:
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        queueLocationChange(event);
                        scheduleRefresh();
                    }
                });
                break;
            case 3:
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        removeLocation(event.getLocation());
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same type 3 as the removal case, so directory deletions reach removeLocation even
     * when neither of the other dispatch conditions holds.
     */
    private boolean isDirectoryDeletion(NdWorkspaceEvent event) {
        return isVersioningEnabled() && event.isDirectoryEvent() && event.getEventType() == 3;
    }

    final void removeLocation(NdLocation location) {
        removeResourcesAt(location);
    }

    /**
     * A resource is removed only if it has no rom entry or its rom entry has a workspace entry,
     * and only if it has a parent.
     */
    private void removeResourcesAt(NdLocation location) {
        Vector v = new Vector();
        findResources(location, v);
        NdDevResource[] resources = new NdDevResource[v.size()];
        v.copyInto(resources);
        for (int i = 0; i < resources.length; i++) {
            NdRomEntry romEntry = resources[i].getRomEntry();
            if (romEntry == null || romEntry.getWorkspaceEntry() != null) {
                NdDevResource parentResource = resources[i].getParentResource();
                if (parentResource != null) {
                    // With auto-synchronization a modified storage container is kept; an
                    // unsynchronized item is synchronized first, and a failure is logged without
                    // stopping the removal.
                    if (autoSynchronize && resources[i].isStorageContainer()) {
                        if (resources[i].isModified()) {
                            continue;
                        }
                        NdPromItem item = resources[i].getPromItem();
                        if (item != null && !item.isSynchronized()) {
                            try {
                                item.synchronize();
                            } catch (NdRomException e) {
                                getInnovatorExceptionManager().logException(e);
                            }
                        }
                    }
                    // The index is read before removal because the notification reports the
                    // position the resource had.
                    int index = parentResource.indexOf(resources[i]);
                    if (parentResource instanceof NdDevProjectFolderResource) {
                        ((NdDevProjectFolderResource) parentResource).removeResourceAndItem(resources[i], false);
                    } else {
                        parentResource.removeResource(resources[i]);
                    }
                    getResourceChangeNotifier().notifyRemoved(resources[i], index, this);
                    // Disposed only after listeners were notified.
                    resources[i].dispose();
                }
            }
        }
    }

    /**
     * Locations whose last component starts with "__Items for__" are ignored; if the parent
     * location cannot be built the error is shown and nothing is notified.
     */
    final void handleParentChange(NdWorkspaceEvent event) {
        NdLocation location = event.getLocation();
        NdLocation parentLocation;
        try {
            String lastComponent = location.getComponent(location.getComponentLength() - 1);
            if (lastComponent.startsWith("__Items for__")) {
                return;
            }
            parentLocation = location.removeLastExternalComponent();
        } catch (NdRepositoryException e) {
            showException(e);
            return;
        }
        Vector resources = new Vector();
        getResourceManager2().collectResourcesAt(parentLocation, resources);
        getResourceManager2().notifyEvent(event, location, resources);
    }

    /**
     * Values in changedFolders and pendingLocs are compared by identity with Boolean.TRUE, so
     * callers must store that constant, not another Boolean holding true.
     */
    private void collectResourcesToRefresh(Vector locations, Hashtable changedFolders, Hashtable pendingLocs) {
        Vector refs = new Vector();
        Hashtable changedResources = new Hashtable();
        Hashtable pendingResources = new Hashtable();
        for (int i = 0; i < locations.size(); i++) {
            NdLocation location2 = (NdLocation) locations.elementAt(i);
            Boolean pendingValue = Boolean.FALSE;
            if (changedFolders != null && changedFolders.get(location2) == Boolean.TRUE) {
                pendingValue = Boolean.TRUE;
            }
            Boolean pendingLocValue = Boolean.FALSE;
            if (pendingLocs != null && pendingLocs.size() > 0 && pendingLocs.get(location2) == Boolean.TRUE) {
                pendingLocValue = Boolean.TRUE;
            }
            Vector resources = new Vector();
            findResources(location2, resources);
            for (int j = 0; j < resources.size(); j++) {
                // Each found resource is replaced by its storage container, and the flags come
                // only from the first location that adds a container to refs.
                NdDevResource resource = ((NdDevResource) resources.elementAt(j)).getStorageContainer();
                if (!refs.contains(resource)) {
                    refs.addElement(resource);
                    if (pendingValue.booleanValue()) {
                        if (!changedResources.containsKey(resource)) {
                            changedResources.put(resource, Boolean.TRUE);
                        }
                    } else if (changedResources.get(resource) == Boolean.TRUE) {
                        changedResources.put(resource, Boolean.FALSE);
                    }
                    if (pendingLocValue.booleanValue()) {
                        pendingResources.put(resource, Boolean.TRUE);
                    }
                }
            }
        }
        if (refs.size() == 0) {
            return;
        }
        // The loop walks a snapshot because refs is edited while iterating.
        Vector clone = (Vector) refs.clone();
        for (int i = 0; i < clone.size(); i++) {
            NdDevResource resource = (NdDevResource) clone.elementAt(i);
            // A global structured instance is dropped when the storage container of its parent is
            // already in the list.
            if (resource instanceof NdDevGlobalStructuredInstanceResource) {
                NdDevResource parentFolder = resource.getParentResource().getStorageContainer();
                if (refs.contains(parentFolder)) {
                    refs.removeElement(resource);
                }
            }
            // A resource is dropped when some repository-folder ancestor is in the snapshot, is
            // not marked changed and has no modified direct child.
            NdDevResource parent = resource.getParentResource();
            while (parent instanceof NdDevRepositoryFolderResource) {
                NdDevRepositoryFolderResource folder = (NdDevRepositoryFolderResource) parent;
                if (clone.contains(folder) && changedResources.get(folder) != Boolean.TRUE && !hasModifiedChild(folder)) {
                    refs.removeElement(resource);
                    break;
                }
                parent = parent.getParentResource();
            }
        }
        // A fresh snapshot, since the pass above may have removed entries.
        clone = (Vector) refs.clone();
        for (int i = 0; i < clone.size(); i++) {
            NdDevResource resource = (NdDevResource) clone.elementAt(i);
            if (resource instanceof NdDevRepositoryFolderResource) {
                // Every folder is resynced; roots, changed folders and folders with a modified
                // child are then left out of the final refresh.
                resource.resyncNameContent();
                if (resource instanceof NdDevRepositoryRootResource || hasModifiedChild((NdDevRepositoryFolderResource) resource) || changedResources.get(resource) == Boolean.TRUE) {
                    refs.removeElement(resource);
                    continue;
                }
            } else if (autoSynchronize && resource.isStorageContainer()) {
                if (resource.isStorageContainer()) {
                    NdPromItem item = resource.getPromItem();
                    // With auto-synchronization, an item being saved in a project that is not
                    // disposed is synchronized instead of refreshed; a failure is logged and the
                    // resource is still skipped.
                    if (item != null && !item.getProject().isDisposed() && item.isBeingSaved()) {
                        try {
                            item.synchronize();
                        } catch (NdRomException e) {
                            getInnovatorExceptionManager().logException(e);
                        }
                        refs.removeElement(resource);
                        continue;
                    }
                }
                // A modified container is refreshed only when its location was pending.
                if (resource.isModified() && !pendingResources.containsKey(resource)) {
                    refs.removeElement(resource);
                    continue;
                }
            }
            // Changed resources are resynced and dropped; pending ones are refreshed here and also
            // stay in refs for refreshResources.
            if (changedResources.get(resource) == Boolean.TRUE) {
                resource.resyncNameContent();
                refs.removeElement(resource);
            } else if (pendingResources.containsKey(resource)) {
                getResourceManager2().refreshResource(resource);
            }
        }
        NdDevResource[] resources = new NdDevResource[refs.size()];
        refs.copyInto(resources);
        refreshResources(resources);
    }

    /**
     * Returns true if any child resource of the folder is modified.
     */
    private boolean hasModifiedChild(NdDevRepositoryFolderResource folderResource) {
        boolean f = false;
        NdDevResource[] children = folderResource.getResources();
        for (int i = 0; i < children.length; i++) {
            if (children[i].isModified()) {
                f = true;
                break;
            }
        }
        return f;
    }

    final void queueLocationChange(NdWorkspaceEvent event) {
        recordLocation(event.getLocation(), event.areOnlyAttributesAffected(), false);
    }

    /**
     * Locations are kept once each in changedLocations. An attributes-only flag of TRUE turns
     * FALSE on a later full change and then stays FALSE; a full change recorded before any
     * attribute change leaves no flag, so a later attribute change still sets TRUE.
     */
    final void recordLocation(NdLocation location, boolean onlyAttributesAffected, boolean isEntryEvent) {
        if (changedLocations == null) {
            changedLocations = new Vector();
        }
        if (!changedLocations.contains(location)) {
            changedLocations.addElement(location);
        }
        if (isEntryEvent) {
            if (entryTable == null) {
                entryTable = new Hashtable();
            }
            entryTable.put(location, Boolean.TRUE);
        }
        if (onlyAttributesAffected) {
            if (attributesOnlyLocations == null) {
                attributesOnlyLocations = new Hashtable();
            }
            if (!attributesOnlyLocations.containsKey(location)) {
                attributesOnlyLocations.put(location, Boolean.TRUE);
            }
        } else if (attributesOnlyLocations != null && attributesOnlyLocations.get(location) == Boolean.TRUE) {
            attributesOnlyLocations.put(location, Boolean.FALSE);
        }
    }

    /**
     * Returns the directory of the folder resource at the location's parent.
     */
    final NdRomDirectory findDirectory(NdLocation location) {
        NdLocation parentLocation;
        try {
            String lastComponent = location.getComponent(location.getComponentLength() - 1);
            if (lastComponent.startsWith("__Items for__")) {
                return null;
            }
            parentLocation = location.removeLastExternalComponent();
        } catch (NdRepositoryException e) {
            getBuilderContext().getQueryManager().logException(e);
            return null;
        }
        Vector resources = new Vector();
        getResourceManager2().collectResourcesAt(parentLocation, resources);
        if (resources.size() == 0) {
            return null;
        }
        NdDevRepositoryFolderResource dir = (NdDevRepositoryFolderResource) resources.elementAt(0);
        if (dir != null) {
            return dir.getDirectory();
        }
        return null;
    }

    private NdRomConnectionContext currentConnection() {
        return getRepositoryManager().isConnected() ? getRepositoryManager().getConnectionContext() : null;
    }

    @Override
    public boolean isVersionControlActive() {
        return ideVersioningManager.isActive(currentConnection());
    }

    /**
     * This will return whether the repository is version enabled.
     */
    public boolean isVersionedFor(NdRomConnectionContext environment) {
        return ideVersioningManager.isVersionedFor(environment);
    }

    /**
     * This will return whether the connected repository is version enabled.
     */
    @Override
    public boolean isVersioningEnabled() {
        return ideVersioningManager.isVersionedFor(currentConnection());
    }

    @Override
    public boolean isVersioningConnected() {
        return isVersioningEnabled() && isOfflineMode();
    }

    @Override
    public boolean isRepositoryStatusEnabled() {
        return repositoryStatusEnabled;
    }

    @Override
    public void setRepositoryStatusEnabled(boolean enabled) {
        this.repositoryStatusEnabled = enabled;
    }

    public boolean isSyncedFor(NdRomConnectionContext environment) {
        return ideVersioningManager.isSyncedFor(environment);
    }

    @Override
    public boolean isSyncedWithServer() {
        return ideVersioningManager.isSyncedFor(currentConnection());
    }

    public boolean isBusyFor(NdRomConnectionContext environment) {
        return ideVersioningManager.isBusyFor(environment);
    }

    @Override
    public boolean isBusy() {
        return ideVersioningManager.isBusyFor(currentConnection());
    }

    @Override
    public void setOfflineMode(boolean offlineMode) {
        ideVersioningManager.setOfflineMode(offlineMode);
    }

    @Override
    public boolean isOfflineMode() {
        return ideVersioningManager.isOfflineMode();
    }

    public void offlineModeEntered(boolean offline, NdRepositoryException ex) {
        ideVersioningManager.offlineModeEntered(offline, ex);
    }

    @Override
    public NdRomExplicitEntrySet getExplicitEntrySet(NdRomEntry romEntry) {
        return ideVersioningManager.getExplicitEntrySet(romEntry);
    }

    @Override
    public NdRomEntry getRomEntry2(NdDevResource resource) {
        return resource.getRomEntry();
    }

    @Override
    public boolean isVersioned(NdDevResource resource) {
        return ideVersioningManager.isVersioned(resource);
    }

    @Override
    public boolean isCheckedOut(NdDevResource resource) {
        // Reads as (storage container and not an older version) or a repository folder.
        return resource.isStorageContainer() && !resource.isOlderVersion() || resource instanceof NdDevRepositoryFolderResource;
    }

    @Override
    public boolean isLocked(NdDevResource resource) {
        // A repository failure reports the resource as not locked.
        NdLocation absoluteLocation = resource.getAbsoluteLocation();
        try {
            NdRomConnectionContext connectionContext = getRepositoryManager().getConnectionContext();
            return connectionContext.isVersionControlled(absoluteLocation);
        } catch (NdRomException e) {
            return false;
        }
    }

    @Override
    public boolean isIdeResourceVersioned(NdIdeResource element) {
        return ideVersioningManager.isIdeResourceVersioned(element);
    }

    @Override
    public boolean isIdeResourceVisible(NdIdeResource element) {
        return ideVersioningManager.isIdeResourceVisible(element);
    }

    @Override
    public boolean hasPendingChanges() {
        if (isVersioningEnabled()) {
            try {
                NdRomConnectionContext connectionContext = getRepositoryManager().getConnectionContext();
                return connectionContext.isScmServerConnected();
            } catch (NdRomException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean isValidLabel(String label) {
        try {
            // The label is looked up as a location under the root directory; a lookup failure is
            // logged and gives false.
            NdRomDirectory directory = (NdRomDirectory) ((NdDevResource) getRepositoryManager().getRootResource()).getWrappedObject();
            NdRomEntry entry = directory.lookupEntry(NdLocationFactory.createLocation(label));
            return ideVersioningManager.isValidLabel(entry, currentConnection());
        } catch (NdRomException e) {
            logErrors(e);
            return false;
        }
    }

    private void syncProject() {
        getProjectManager().refreshAll();
    }

    /**
     * At most one refresh is queued while pendingRefreshTask is set; later calls do nothing.
     * IDE-hosted builds run it on the host event thread, others on the Swing thread.
     */
    final void scheduleRefresh() {
        if (pendingRefreshTask == null) {
            pendingRefreshTask = new RefreshTask();
            if (getBuilderArgs().isIdeHosted()) {
                getBuilderArgs().getHost().getHostCallback().invokeLaterOnHostEventThread(new Runnable() {
                    @Override
                    public void run() {
                        pendingRefreshTask.run();
                    }
                });
            } else {
                SwingUtilities.invokeLater(pendingRefreshTask);
            }
        }
    }
}
