/*
 * Connects the builder's resource tree to a versioned repository workspace. It turns workspace and
 * marker events into queued resource refreshes, and it runs the interactive versioning commands
 * against the repository: check-in, cancel check-out, check-out, update, restore, delete, history
 * and older versions. Workspace events are moved onto the Swing thread and mostly recorded in
 * changedLocations, pendingLocations, attributesOnlyLocations and entryTable. A single RefreshTask
 * drains them and replaces stale resources through processResourceUpdates while keeping their
 * editors. Most commands run inside beginBatch/endBatch; the outermost endBatch refreshes
 * explorers and editors from caches filled during the batch, runs deferred runnables and clears
 * the caches. Status, lock and permission questions are mostly answered by an
 * NdIdeVersioningManagerBase delegate, and older versions opened for comparison are tracked in
 * olderVersions under their current resource.
 */
package com.quarilix.devtools.iwb;

import com.quarilix.builder.integration.NdBuilderIdeIntegration;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevVersioningCommandsBase;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.commands.CommandItem;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.devtools.rules.DevResourceNode2;
import com.quarilix.devtools.rules.MarkerEvent;
import com.quarilix.devtools.rules.NdDevGlobalStructuredInstanceResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevProjectFolderReferenceResource;
import com.quarilix.devtools.rules.NdDevProjectFolderResource;
import com.quarilix.devtools.rules.ProjectManager;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.ResourceEvent;
import com.quarilix.devtools.rules.NdDevResourceEditor;
import com.quarilix.devtools.rules.NdDevResourceEditorAdapter;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.TriStateTreeNode;
import com.quarilix.devtools.ui.NdThreeStateCheckBoxListener;
import com.quarilix.devtools.ui.ThreeStateModel;
import com.quarilix.devtools.ui.TriStateValue;
import com.quarilix.ide.NdIdeResource;
import com.quarilix.ide.NdIdeVersioningManagerBase;
import com.quarilix.ide.integration.NdIdeEditorActionsCallback;
import com.quarilix.ide.integration.NdIdeEditorComponent;
import com.quarilix.ide.integration.NdIdeEditorInput;
import com.quarilix.ide.integration.NdIdeIntegrationContextActionsCallback;
import com.quarilix.ide.integration.NdIdeTopLevelComponent;
import com.quarilix.repository.base.NdFinalWorkspaceListener;
import com.quarilix.repository.base.NdRepositoryEntry;
import com.quarilix.repository.base.NdRepositoryEntryAlreadyExistsException;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryFactoryException;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionException;
import com.quarilix.repository.base.NdRepositoryVersionHistory;
import com.quarilix.repository.base.NdRepositoryVersionNameConflictException;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.base.NdRepositoryVersionScmConnectionException;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.base.NdWorkspaceDirectory;
import com.quarilix.repository.base.NdWorkspaceEntry;
import com.quarilix.repository.base.NdWorkspaceEntryIsDetachedException;
import com.quarilix.repository.base.NdWorkspaceEntryNotUpToDateException;
import com.quarilix.repository.base.NdWorkspaceEvent;
import com.quarilix.repository.base.NdWorkspaceItem;
import com.quarilix.repository.base.NdWorkspaceVersionManager;
import com.quarilix.repository.base.internal.NdInternalWorkspace;
import com.quarilix.repository.base.internal.NdInternalWorkspaceEntry;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.engine.NdProviderStaticArg;
import com.quarilix.template.engine.NdStructuredInstance;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromVersioningEntrySet;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomEntrySet;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomExplicitEntrySet;
import com.quarilix.template.repository.NdRomFactory;
import com.quarilix.template.repository.NdRomImplicitEntrySet;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomRuntimeException;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.NdRomVersioningEntrySet;
import com.quarilix.template.repository.NdRomVersioningGUIDConflictException;
import com.quarilix.template.repository.NdRomVersioningGUIDException;
import com.quarilix.template.repository.impl.NdPromItemEntry;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.util.NdPromInstanceUtil;
import com.quarilix.template.repository.util.NdPromProjectUtil;
import com.quarilix.template.repository.util.ProjectPathUtil;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdDevRepositoryLocator;
import com.quarilix.util.NdHashMap;
import com.quarilix.util.NdLocalizedConstants;
import com.quarilix.util.NdWrappedException;
import com.quarilix.util.NdWrappedRuntimeException;
import com.quarilix.util.progress.NdProgressMonitor;
import com.quarilix.util.progress.NdRunnableWithProgress;
import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Enumeration;
import com.quarilix.ide.NdIdeMessage;
import com.quarilix.ide.NdIdeRepositorySupport;
import com.quarilix.ide.debug.NdIdeBreakpointActionsCallback;
import com.quarilix.ide.integration.NdIdeViewComponent;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class NdDevVersioningManager extends NdDevVersioningManagerBase implements NdFinalWorkspaceListener, NdIdeVersioningManagerBase.NdIdeVersioningManagerContext {
    
    /**
     * Whether repository status is shown. The constructor overwrites this initial true with the
     * builder property "repository.checkStatus.enabled" (default true). getVersionLabel maps a
     * missing status to "New" only while this flag is set and isOfflineMode() is true.
     */
    private boolean repositoryStatusEnabled = true;

    /**
     * Decides what performCheckIn's finally block does. While true, a refresh is scheduled after
     * the dialog. Several things clear it: a cancelled or empty dialog, a failed save, or a name
     * conflict seen by reportRepositoryError. Then no refresh runs, and the flag is reset to true
     * for the next check-in.
     */
    private boolean confirmCheckIn = true;

    /**
     * Maps each current resource to a Vector of the older-version resources opened for it by
     * findResource. findCachedVersion, getResourceForElement and getParentResource2 search it.
     * rekeyOlderVersions moves a list when a resource is replaced, and removeOlderVersion drops
     * lists that become empty.
     */
    private Hashtable olderVersions = new Hashtable();

    /**
     * Locations touched by modifications since the last refresh, without duplicates.
     * recordLocation fills it; RefreshTask reads it and resets it to null, so null means nothing
     * is queued.
     */
    private Vector changedLocations;

    /**
     * Locations of status- or attribute-only events seen while IDE-hosted. RefreshTask caches the
     * storage containers found there, so their explorer items are refreshed when the batch ends.
     * When changedLocations exists, only locations also listed there are used.
     */
    private Vector pendingLocations;

    /**
     * Location to Boolean. The value is TRUE while every change recorded for the location touched
     * attributes only, and FALSE once a fuller change arrives. It is handed to
     * collectResourcesToRefresh, which only resyncs the names of containers reached through a TRUE
     * location.
     */
    private Hashtable attributesOnlyLocations;

    /**
     * Locations recorded as entry events, which only readAnew produces. collectResourcesToRefresh
     * refreshes the containers found there through the resource manager and keeps them even when
     * they are modified.
     */
    private Hashtable entryTable;

    /**
     * Values of the "CheckInSubInstancesWithContainer" setting. performCheckIn compares the
     * setting with the literals "Prompt" and "Yes", which equal PROMPT_OPTION and YES_OPTION.
     */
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
     * True when the connection's workspace operation manager supports synchronization;
     * attachWorkspaceListener reads it and detachWorkspaceListener clears it. While set, every
     * workspace event is dispatched, and storage containers are synchronized before they are
     * removed or refreshed.
     */
    private boolean autoSynchronize;

    /**
     * Runnables that runInBackground received while a batch was open. endBatch copies them out
     * before clearing caches and runs them after the outermost batch is closed. clearCaches also
     * discards any left over, which happens when the outermost batch opens.
     */
    private final Vector deferredRunnables;

    /**
     * Non-null while a RefreshTask is scheduled but has not finished. scheduleRefresh creates a
     * task only when this is null, so any number of refresh requests made in the meantime collapse
     * into one run.
     */
    RefreshTask pendingRefreshTask;

    /**
     * Registers with the style manager, which dispose undoes. The final cache fields are assigned
     * after super returns and before any batch can use them.
     */
    public NdDevVersioningManager(NdAdvisorBuilderContext context) {
        super(context);
        getStyleManager().addListener(this);
        // A missing property leaves the status display enabled.
        repositoryStatusEnabled = context.getBuilderArgs().getProperties().getBooleanProperty("repository.checkStatus.enabled", true);
        resourceCache = new NdHashMap();
        folderCache = new NdHashMap();
        modelsByComponent = new NdHashMap();
        deferredRunnables = new Vector();
    }

    /**
     * Reports the synchronization support captured by the last attachWorkspaceListener call; false
     * before any call.
     */
    @Override
    public boolean isSynchronizationSupported() {
        return autoSynchronize;
    }

    @Override
    public void attachWorkspaceListener() {
        // With no connection context, nothing is registered and autoSynchronize keeps its previous
        // value.
        NdRomConnectionContext connectionContext = getRepositoryManager().getConnectionContext();
        if (connectionContext != null) {
            autoSynchronize = connectionContext.getPromWorkspaceOperationManager().isSynchronizationSupported();
            // The listener is only needed when events can change something here: synchronized
            // private copies or a versioned repository.
            if (autoSynchronize || isVersioningEnabled()) {
                connectionContext.getWorkspace().addWorkspaceListener(this);
            }
        }
    }

    @Override
    public void detachWorkspaceListener() {
        // The removal mirrors the attach condition, so the listener is only removed where
        // attachWorkspaceListener could have added it. autoSynchronize is cleared in that branch
        // only.
        if (getRepositoryManager().isConnected()) {
            if (autoSynchronize || isVersioningEnabled()) {
                getRepositoryManager().getConnectionContext().getWorkspace().removeWorkspaceListener(this);
                autoSynchronize = false;
            }
        }
    }

    /**
     * Empties everything that is valid for one outermost batch: refresh objects, editor input
     * pairs, component models, queued deferred runnables and the project awaiting replacement.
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
        // Only the step from depth 0 to 1 clears the caches, so nested batches share what the
        // outer one collected. For example, two nested beginBatch calls leave batchDepth at 2 and
        // clear once. batchChanged is set at every level.
        synchronized (this) {
            batchDepth++;
            batchChanged = true;
            if (batchDepth == 1) {
                clearCaches();
            }
        }
    }

    @Override
    public final void endBatch() {
        // The new depth is computed first but stored only at the end. While the refresh below
        // runs, the batch still counts as open and runInBackground keeps deferring. For example,
        // depth 1 gives 0 and triggers the refresh; depth 2 gives 1 and only lowers the counter.
        int newBatchDepth = batchDepth - 1;
        try {
            // Explorer and editor refresh happen only when the outermost batch closes inside an
            // IDE host.
            if (newBatchDepth == 0 && getBuilderContext().getBuilderArgs().isIdeHosted()) {
                getBuilderArgs().getHost().getHostCallback().showBusyWhile(new Runnable() {
                    @Override
                    public void run() {
                        refreshExplorers();
                        refreshEditorsAfterBatch();
                    }
                });
            }
        } finally {
            Runnable[] runnables = null;
            try {
                // The deferred runnables are copied under their own lock before clearCaches
                // empties the Vector, so runnables queued during the refresh above still run.
                if (newBatchDepth == 0) {
                    synchronized (deferredRunnables) {
                        if (deferredRunnables.size() > 0) {
                            runnables = new Runnable[deferredRunnables.size()];
                            deferredRunnables.copyInto(runnables);
                        }
                    }
                }
            } finally {
                // batchDepth, batchChanged and the caches change together under the same lock that
                // beginBatch uses.
                synchronized (this) {
                    batchDepth = newBatchDepth;
                    if (newBatchDepth == 0) {
                        batchChanged = false;
                        clearCaches();
                    }
                }
                // The runnables run after the batch is closed and outside the lock. A runnable
                // that calls runInBackground therefore runs at once, and one that opens a batch
                // starts with clean caches.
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
        // Reads batchDepth without the lock. The batch a scheduled RefreshTask holds open counts
        // as well.
        return batchDepth > 0;
    }

    @Override
    public final boolean isBatchChanged() {
        // True from a beginBatch until the outermost endBatch. The exception is a RefreshTask,
        // which turns it off between being scheduled and actually running.
        return batchChanged;
    }

    @Override
    public void attachToComponent(NdIdeTopLevelComponent component) {
        // Records the model of a top-level component once per component. prepareEditors closes
        // every recorded component, refreshEditorsAfterBatch later registers it again, and the map
        // is emptied with the other caches.
        if (!modelsByComponent.containsKey(component)) {
            modelsByComponent.put(component, component.getModelObject());
        }
    }

    @Override
    public void dispose() {
        // Drops the queued refresh state and the task reference. Workspace listener removal stays
        // with detachWorkspaceListener.
        getStyleManager().removeListener(this);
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
     * Refreshes on the calling thread. Outside workspace mode, the project manager refreshes
     * everything and failures are logged. In workspace mode, the IDE callback refreshes the open
     * project's explorer item and, when connected, the repository root item. Nothing happens while
     * isVersioningAvailable() is false.
     */
    final void refreshExplorers() {
        if (!isVersioningAvailable()) {
            return;
        }
        if (!getBuilderContext().getBuilderArgs().isWorkspaceMode()) {
            try {
                getProjectManager2().refreshAll();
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

    /**
     * True only when the builder context is building and not idle. Every refresh path returns
     * early otherwise.
     */
    public final boolean isVersioningAvailable() {
        if (getBuilderContext().isIdle() || !getBuilderContext().isBuilding()) {
            return false;
        }
        return true;
    }

    /**
     * Sorts workspace events into three paths: refresh-only events, events dispatched by type, and
     * events that are dropped. A WORKSPACE_REFRESHED event is always dropped.
     */
    public void onWorkspaceEvent(NdWorkspaceEvent event) {
        if (event.getEventType() == NdWorkspaceEvent.WORKSPACE_REFRESHED) {
            return;
        }
        // && binds tighter than ||, so this reads as (a non-versioning event that only changed
        // version status) or (a versioning event that only changed attributes). Such events only
        // refresh status; they never add, remove or reload resources.
        if (!event.isVersioningEvent() && event.isOnlyVersionStatusAffected() || event.isVersioningEvent() && event.areOnlyAttributesAffected()) {
            // Outside an IDE host the refresh is simply scheduled on the Swing thread, and no
            // location is recorded.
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
                // The location is read now. It is recorded later on the Swing thread, inside its
                // own batch and without duplicates, so RefreshTask can cache the storage
                // containers there.
                NdLocation location = event.getLocation();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        if (!isVersioningAvailable()) {
                            return;
                        }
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
     * Each handled event type is processed later on the Swing thread. Types other than added,
     * modified and removed are ignored.
     */
    private void dispatchWorkspaceEvent(NdWorkspaceEvent event) {
        switch(event.getEventType()) {
            case NdWorkspaceEvent.ENTRY_ADDED:
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // An added entry is reported to the resources at its parent location.
                        handleParentChange(event);
                    }
                });
                break;
            case NdWorkspaceEvent.ENTRY_MODIFIED:
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Several modifications that arrive before the task runs are merged into
                        // the same queued location set, and the single pending task picks them all
                        // up.
                        queueLocationChange(event);
                        scheduleRefresh();
                    }
                });
                break;
            case NdWorkspaceEvent.ENTRY_REMOVED:
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // A removed entry takes its resources out of the tree.
                        removeLocation(event.getLocation());
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Directory deletions are dispatched even without synchronization, but only when the connected
     * repository is versioned.
     */
    private boolean isDirectoryDeletion(NdWorkspaceEvent event) {
        return isVersioningEnabled() && event.isDirectoryEvent() && event.getEventType() == NdWorkspaceEvent.ENTRY_REMOVED;
    }

    final void removeLocation(NdLocation location) {
        removeResourcesAt(location);
    }

    /**
     * Collects every resource at the location, then detaches each from its parent, fires a
     * ResourceEvent and disposes it. The array copy is taken first because removing resources
     * changes the tree being searched.
     */
    private void removeResourcesAt(NdLocation location) {
        Vector v = new Vector();
        findResources(location, v);
        NdDevResource[] resources = new NdDevResource[v.size()];
        v.copyInto(resources);
        for (int i = 0; i < resources.length; i++) {
            NdRomEntry romEntry = resources[i].getRomEntry();
            // A resource whose repository entry exists but has no workspace entry is kept, as is a
            // resource without a parent.
            if (romEntry == null || romEntry.getWorkspaceEntry() != null) {
                NdDevResource parentResource = resources[i].getParentResource();
                if (parentResource != null) {
                    // With synchronization, a modified storage container is left in place so its
                    // unsaved changes survive. An unsynchronized item is synchronized before
                    // removal; a failure there is logged and removal goes on.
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
                    // The index is read before removal, so the event carries the position the
                    // child held.
                    int index = parentResource.indexOf(resources[i]);
                    // Project folders are asked to remove both the resource and its item, passing
                    // false.
                    if (parentResource instanceof NdDevProjectFolderResource) {
                        ((NdDevProjectFolderResource) parentResource).removeResourceAndItem(resources[i], false);
                    } else {
                        parentResource.removeResource(resources[i]);
                    }
                    // Fires a ResourceEvent with id 3, the removed resource and its former index.
                    getResourceChannel().fireEvent(new ResourceEvent(this, 3, resources[i], index));
                    resources[i].dispose();
                }
            }
        }
    }

    /**
     * Turns an added-entry event into a notification for the resources at the parent location. An
     * entry whose last name component starts with "__Items for__" is ignored. A failure computing
     * the parent is shown to the user.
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
     * Turns queued locations into one refresh. Each location is mapped to storage containers, kept
     * once each in refs in order of first sighting. The first location reaching a container
     * decides its marks: TRUE in changedResources if that location was attribute-only, and a
     * pendingResources entry if it came from entryTable. Containers covered by others are then
     * pruned, folders and attribute-only containers are only resynced, and the rest are reloaded
     * through refreshResources.
     */
    private void collectResourcesToRefresh(Vector locations, Hashtable changedFolders, Hashtable pendingLocs) {
        Vector refs = new Vector();
        Hashtable changedResources = new Hashtable();
        Hashtable pendingResources = new Hashtable();
        for (int i = 0; i < locations.size(); i++) {
            NdLocation location2 = (NdLocation) locations.elementAt(i);
            Boolean pendingValue = Boolean.FALSE;
            // changedFolders is attributesOnlyLocations. Only a TRUE value counts; FALSE and a
            // missing key both mean a full change.
            if (changedFolders != null && changedFolders.get(location2) == Boolean.TRUE) {
                pendingValue = Boolean.TRUE;
            }
            Boolean pendingLocValue = Boolean.FALSE;
            // pendingLocs is entryTable, which is null when no readAnew ran since the last
            // refresh.
            if (pendingLocs != null && pendingLocs.size() > 0 && pendingLocs.get(location2) == Boolean.TRUE) {
                pendingLocValue = Boolean.TRUE;
            }
            Vector resources = new Vector();
            findResources(location2, resources);
            for (int j = 0; j < resources.size(); j++) {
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
        // Nothing found at any location means no refresh at all.
        if (refs.size() == 0) {
            return;
        }
        // The loops iterate over a copy, so refs can shrink while they run.
        Vector clone = (Vector) refs.clone();
        for (int i = 0; i < clone.size(); i++) {
            NdDevResource resource = (NdDevResource) clone.elementAt(i);
            // A global structured instance is dropped when the container of its parent is also
            // being refreshed.
            if (resource instanceof NdDevGlobalStructuredInstanceResource) {
                NdDevResource parentFolder = resource.getParentResource().getStorageContainer();
                if (refs.contains(parentFolder)) {
                    refs.removeElement(resource);
                }
            }
            // A resource is dropped when an enclosing repository folder is itself listed, has no
            // attribute-only mark and has no modified direct child. For example, file F in folder
            // D, both listed, with D unmarked and without modified children, leaves only D.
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
        clone = (Vector) refs.clone();
        for (int i = 0; i < clone.size(); i++) {
            NdDevResource resource = (NdDevResource) clone.elementAt(i);
            // Folders always get their names resynced. The repository root, a folder with a
            // modified child and an attribute-only folder go no further.
            if (resource instanceof NdDevRepositoryFolderResource) {
                resource.resyncNameContent();
                if (resource instanceof NdDevRepositoryRootResource || hasModifiedChild((NdDevRepositoryFolderResource) resource) || changedResources.get(resource) == Boolean.TRUE) {
                    refs.removeElement(resource);
                    continue;
                }
            } else if (autoSynchronize && resource.isStorageContainer()) {
                if (resource.isStorageContainer()) {
                    NdPromItem item = resource.getPromItem();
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
                if (resource.isModified() && !pendingResources.containsKey(resource)) {
                    refs.removeElement(resource);
                    continue;
                }
            }
            // An attribute-only container only needs its displayed name resynced. An entry
            // location's container is first refreshed through the resource manager and stays in
            // refs.
            if (changedResources.get(resource) == Boolean.TRUE) {
                resource.resyncNameContent();
                refs.removeElement(resource);
            } else if (pendingResources.containsKey(resource)) {
                getResourceManager2().refreshResource(resource);
            }
        }
        NdDevResource[] resources = new NdDevResource[refs.size()];
        refs.copyInto(resources);
        // Whatever is left in refs is replaced by freshly resolved resources in one batch.
        refreshResources(resources);
    }

    /**
     * Returns true if any child resource of the folder is modified.
     */
    private boolean hasModifiedChild(NdDevRepositoryFolderResource folderResource) {
        // Checks direct children only, not deeper descendants.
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

    /**
     * Workspace modifications are queued as ordinary changes, never as entry events.
     */
    final void queueLocationChange(NdWorkspaceEvent event) {
        recordLocation(event.getLocation(), event.areOnlyAttributesAffected(), false);
    }

    /**
     * Queues a location for the next RefreshTask. The first attribute-only change sets TRUE, a
     * later full change downgrades it to FALSE, and a later attribute-only change leaves FALSE
     * because the key already exists. For the sequence attribute, content, attribute, the location
     * ends as FALSE and is fully reloaded.
     */
    final void recordLocation(NdLocation location, boolean onlyAttributesAffected, boolean isEntryEvent) {
        if (changedLocations == null) {
            changedLocations = new Vector();
        }
        if (!changedLocations.contains(location)) {
            changedLocations.addElement(location);
        }
        // Entry events are only ever added to entryTable, never unmarked.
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
        // Looks up the resources at the location's parent and returns the directory of the first
        // one, which is cast to a repository folder resource. "__Items for__" locations, an
        // unparsable location and an empty result give null.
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

    /**
     * Null when disconnected; the delegating queries below then receive a null context.
     */
    private NdRomConnectionContext currentConnection() {
        return getRepositoryManager().isConnected() ? getRepositoryManager().getConnectionContext() : null;
    }

    /**
     * Starting and stopping versioning only attach and detach the workspace listener.
     */
    @Override
    public void startVersioning() {
        attachWorkspaceListener();
    }

    @Override
    public void stopVersioning() {
        detachWorkspaceListener();
    }

    @Override
    public void refreshStatus() {
        scheduleRefresh();
    }

    @Override
    public void refreshViews() {
        refreshExplorers();
    }

    /**
     * True while connected to a repository.
     */
    @Override
    public boolean isConnected() {
        return getRepositoryManager().isConnected();
    }

    /**
     * True when the connected repository supports versioning.
     */
    @Override
    public boolean isInitialized() {
        return isVersioningEnabled();
    }

    /**
     * True when versioning is enabled and connected.
     */
    @Override
    public boolean isOnline() {
        return isVersioningConnected();
    }

    /**
     * Reports whether the connected repository is versioned, the same value as isInitialized.
     */
    @Override
    public boolean isAuthenticated() {
        return isVersioningEnabled();
    }

    /**
     * True when the workspace keeps private copies that are synchronized with the repository.
     */
    @Override
    public boolean isAutoRefresh() {
        return isSynchronizationSupported();
    }

    /**
     * Reports the value of hasPendingChanges.
     */
    @Override
    public boolean isDirty() {
        return hasPendingChanges();
    }

    @Override
    public boolean isVersionControlActive() {
        // Asks the delegate about the current connection, or about null when disconnected.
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
        // True only when the connected repository is versioned and the delegate's isOfflineMode
        // flag is set.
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

    /**
     * Stores the flag in the delegate and writes its inverse to the builder arguments:
     * setOfflineMode(false) calls setOffline(true) there, and the reverse.
     */
    @Override
    public void setOfflineMode(boolean offlineMode) {
        ideVersioningManager.setOfflineMode(offlineMode);
        getBuilderArgs().setOffline(!offlineMode);
    }

    @Override
    public boolean isOfflineMode() {
        return ideVersioningManager.isOfflineMode();
    }

    /**
     * Same inversion as setOfflineMode: the delegate receives offline and the builder arguments
     * receive !offline.
     */
    public void offlineModeEntered(boolean offline, NdRepositoryException ex) {
        ideVersioningManager.offlineModeEntered(offline, ex);
        getBuilderArgs().setOffline(!offline);
    }

    @Override
    public NdRomExplicitEntrySet getExplicitEntrySet(NdRomEntry romEntry) {
        return ideVersioningManager.getExplicitEntrySet(romEntry);
    }

    @Override
    public NdRomEntry getRomEntry2(NdDevResource resource) {
        return resource.getRomEntry();
    }

    /** An item not stored yet (a new project before its first save) is not versioned. */
    @Override
    public boolean isVersioned(NdDevResource resource) {
        // The workspace entry is read only after the delegate says versioned, because &&
        // short-circuits.
        return ideVersioningManager.isVersioned(resource) && resource.getRomEntry().getWorkspaceEntry() != null;
    }

    @Override
    public boolean isCheckedOut(NdDevResource resource) {
        // && binds tighter than ||. A storage container that is not an older version counts as
        // checked out, and so does any repository folder. No lock information is consulted.
        return resource.isStorageContainer() && !resource.isOlderVersion() || resource instanceof NdDevRepositoryFolderResource;
    }

    /**
     * Asks the connection whether version control keeps the resource's absolute location; a
     * repository failure counts as no.
     */
    @Override
    public boolean isLocked(NdDevResource resource) {
        NdLocation absoluteLocation = resource.getAbsoluteLocation();
        try {
            NdRomConnectionContext connectionContext = getRepositoryManager().getConnectionContext();
            return connectionContext.isVersionControlled(absoluteLocation);
        } catch (NdRomException e) {
            return false;
        }
    }

    /** Whether version control keeps the repository path; a repository failure reports it as not. */
    public boolean isVersionedPath(String path) {
        try {
            return getRepositoryManager().getConnectionContext().isVersionControlled(NdLocationFactory.createLocation(path));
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
        // With a versioned repository, this reports whether the SCM server is connected. An
        // unversioned repository or a failure gives false.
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

    /**
     * The label is parsed as a location and looked up under the repository root's directory. The
     * possibly null entry and the current connection go to the delegate. A repository failure is
     * logged and gives false.
     */
    @Override
    public boolean isValidLabel(String label) {
        try {
            NdRomDirectory directory = (NdRomDirectory) ((NdDevResource) getRepositoryManager().getRootResource()).getWrappedObject();
            NdRomEntry entry = directory.lookupEntry(NdLocationFactory.createLocation(label));
            return ideVersioningManager.isValidLabel(entry, currentConnection());
        } catch (NdRomException e) {
            logErrors(e);
            return false;
        }
    }

    private void syncProject() {
        getProjectManager2().refreshAll();
    }

    /**
     * Schedules at most one refresh at a time. Creating the task opens a batch that its run
     * closes, so everything the run does is grouped. Inside an IDE host it runs on the host event
     * thread, otherwise on the Swing thread.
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

	/**
	 * Drains the queued locations. It caches the storage containers of pending locations,
	 * refreshes the containers of changed locations and resets the queues. The batch opened in the
	 * constructor stays open until run ends, so nested batches inside the refresh do not trigger
	 * their own explorer refresh.
	 */
	class RefreshTask implements Runnable {
		RefreshTask() {
			synchronized (NdDevVersioningManager.this) {
				// Done under the same lock as beginBatch, so the batch and the flag change
				// together. Turning batchChanged off right away means a merely scheduled task does
				// not report the batch as changed.
				NdDevVersioningManager.this.beginBatch();
				NdDevVersioningManager.this.batchChanged = false;
			}
		}

		@Override
		public void run() {
			try {
				// With versioning unavailable the pending locations are left untouched for a later
				// refresh, the task is cleared so one can be scheduled, and the batch is still
				// ended below.
				if (!NdDevVersioningManager.this.isVersioningAvailable()) {
					NdDevVersioningManager.this.pendingRefreshTask = null;
					return;
				}
				// From here the refresh really changes resources, so the batch reports itself as
				// changed.
				NdDevVersioningManager.this.batchChanged = true;
				try {
					if (NdDevVersioningManager.this.pendingLocations != null) {
						for (int i = 0; i < NdDevVersioningManager.this.pendingLocations.size(); ++i) {
							final NdLocation location = (NdLocation) NdDevVersioningManager.this.pendingLocations.elementAt(i);
							boolean include = true;
							// A pending location is skipped only when changedLocations exists and
							// does not contain it. With no changed locations, every pending
							// location is used.
							if (NdDevVersioningManager.this.changedLocations != null) {
								if (!NdDevVersioningManager.this.changedLocations.contains(location)) {
									include = false;
								}
							}
							if (include) {
								Vector vector = new Vector();
								findResources(location, vector);
								for (int j = 0; j < vector.size(); ++j) {
									NdDevResource currentResource = (NdDevResource) vector.elementAt(j);
									if (currentResource != null) {
										// Caching the container makes refreshEditorsAfterBatch
										// refresh its explorer items when the batch closes.
										cacheStorageContainer(currentResource);
									}
								}
							}
						}
					}
					if (NdDevVersioningManager.this.changedLocations != null) {
						try {
				            // With options enabled, the work runs under a progress monitor of one
				            // unit. Otherwise it runs directly on this thread.
				            if (getBuilderContext().getOptions().isEnabled()) {
				            	final String jobTitle = NdStrings.getString("RefreshingAdvisorResources");
				    			getBuilderContext().getProgressService().createProgress(
				    					jobTitle, 
				    					1).runWithProgress(
				    							new NdRunnableWithProgress() {
									@Override
									public void run(NdProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
										monitor.beginTask(jobTitle, 1);
										try {
											// The attribute-only table and the entry table are
											// passed along, so collectResourcesToRefresh can
											// choose per container between a name resync, a forced
											// refresh and a reload.
											collectResourcesToRefresh(
													NdDevVersioningManager.this.changedLocations, 
													NdDevVersioningManager.this.attributesOnlyLocations, 
													NdDevVersioningManager.this.entryTable);
											monitor.worked(1);
										} finally {
											monitor.done();
										}
									}
				    						});
				            } else {
								collectResourcesToRefresh(
										NdDevVersioningManager.this.changedLocations, 
										NdDevVersioningManager.this.attributesOnlyLocations, 
										NdDevVersioningManager.this.entryTable);
				            }
						} catch (InvocationTargetException e) {
							// The wrapped target is reported when present, otherwise the wrapper
							// itself.
							Throwable t = e.getTargetException();
							if (t == null) {
								t = e;
							}
							getBuilderContext().getErrorHandler().handleError(
									t);
						} catch (Exception e) {
							getBuilderContext().getErrorHandler().handleError(
									e);
						} finally {
							// All four queues are reset even after a failure, so a failing
							// location is not retried on every run. pendingLocations is reset only
							// here, so it survives runs in which no changed location was queued.
							NdDevVersioningManager.this.changedLocations = null;
							NdDevVersioningManager.this.pendingLocations = null;
							NdDevVersioningManager.this.attributesOnlyLocations = null;
							NdDevVersioningManager.this.entryTable = null;
						}
					}
				} finally {
					// The task reference is cleared, so the next scheduleRefresh creates a new
					// task. When the builder arguments are not enabled, the whole project is
					// refreshed as well and errors are reported.
					if (NdDevVersioningManager.this.pendingRefreshTask != null) {
						NdDevVersioningManager.this.pendingRefreshTask = null;
						if (!getBuilderArgs().isEnabled()) {
							try {
								syncProject();
							} catch (Exception e) {
								getBuilderContext().getErrorHandler().handleError(e);
							}
						}
					}
				}
			} finally {
				// Balances the beginBatch of the constructor. When this is the outermost batch,
				// explorers and editors are refreshed here.
				NdDevVersioningManager.this.endBatch();
			}
		}

	}	

	/**
	 * Must be called on the Swing event thread. Inside a batch, the runnable waits until the
	 * outermost endBatch; otherwise it runs immediately on the calling thread.
	 */
	@Override
	public void runInBackground(Runnable runnable) {
		if (!SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException(NdStrings.getString("InvalidThreadAccessMustBeCalledFromAWTEventDispatchThread"));
		}
		if (isInBatch()) {
			deferredRunnables.addElement(runnable);
		} else {
			runnable.run();
		}
	}

	@Override
	public NdRepositoryVersionResultSet getVersionResults(NdDevResource resource) {
		// Resource status comes from the delegate, as for any IDE resource.
		return getIdeVersionResultSet(resource);
	}

	@Override
	public NdRepositoryVersionResultSet getIdeVersionResultSet(NdIdeResource resource) {
		return ideVersioningManager.getIdeVersionResultSet(resource);
	}

	@Override
	public NdRepositoryVersionResultSet getEntryVersions(NdRomEntry entry) {
		return ideVersioningManager.getEntryVersionResultSet(entry, currentConnection());
	}

	@Override
	public NdRepositoryEntryLockInfo getLockInfo(NdDevResource resource) {
		return ideVersioningManager.getIdeLockInfo(resource);
	}
	
	public NdRepositoryEntryLockInfo getIdeLockInfo(NdIdeResource resource) {
		return ideVersioningManager.getIdeLockInfo(resource);
	}

	@Override
	public NdRepositoryEntryLockInfo getEntryLockInfo(NdRomEntry entry) {
		// Lock information for a bare entry uses the current connection.
		return ideVersioningManager.getEntryLockInfo2(entry, currentConnection());
	}

	@Override
	public NdRepositoryVersionResultSet[] getDirectoryVersions(
			NdRomDirectory selDir, boolean deep) {
		return ideVersioningManager.getDirectoryVersionResultSets(selDir, deep);
	}

	@Override
	public NdRepositoryEntryLockInfo[] getDirectoryLockInfos(NdRomDirectory containerDirectory, boolean deep) {
		// Passes forcefulQuery as true, so lock information is queried anew.
		return getDirectoryLockInfosDeep(containerDirectory, true, deep);
	}

	@Override
	public NdRepositoryEntryLockInfo[] getDirectoryLockInfosDeep(
			NdRomDirectory containerDirectory, boolean forcefulQuery, boolean deep) {
		return ideVersioningManager.getDirectoryLockInfos2(containerDirectory, forcefulQuery, deep);
	}

	@Override
	public String getVersionLabel(NdRepositoryVersionResultSet result) {
		// The first matching status wins, so creation and deletion states take precedence over
		// modification and up-to-date. A null result maps to "New" only online with repository
		// status enabled.
		if (isOfflineMode() && isRepositoryStatusEnabled() && result == null) {
			return NdStrings.getString("New");
		} else if (result == null) {
			return NdStrings.getString("UnknownVersioningStatus");
		} else if (NdRepositorySupport.isLocallyCreatedByThisUser(result)) {
			return NdStrings.getString("LocallyCreatedByThisUser");
		} else if (NdRepositorySupport.isLocallyCreatedByAnotherUser(result)) {
			return NdStrings.getString("LocallyCreatedByAnotherUser");
		} else if (result.isLocallyRestored()) {
			return NdStrings.getString("LocallyRestored");
		} else if (result.isLocallyDeleted()) {
			return NdStrings.getString("LocallyDeleted");
		} else if (result.isGloballyDeleted()) {
			return NdStrings.getString("GloballyDeleted");
		} else if (NdRepositorySupport.isLocallyModifiedByThisUser(result)) {
			return NdStrings.getString("LocallyModifiedByThisUser");
		} else if (NdRepositorySupport.isLocallyModifiedByAnotherUser(result)) {
			return NdStrings.getString("LocallyModifiedByAnotherUser");
		} else if (NdRepositorySupport.isUpToDate(result)) {
			return NdStrings.getString("UpToDate");
		} else if (NdRepositorySupport.isNotLocal(result)) {
			return NdStrings.getString("NotLocal");
		} else if (NdRepositorySupport.isUpdateNeeded(result)) {
			return NdStrings.getString("UpdateNeeded");
		} else if (NdRepositorySupport.isUnresolvedConflict(result)) {
			return NdStrings.getString("UnresolvedConflict");
		} else if (NdRepositorySupport.isPreviousVersion(result)) {
			return NdStrings.getString("PreviousVersion");
		} else {
			return NdStrings.getString("UnknownVersioningStatus");
		}
	}

	/**
	 * The checks run in order, so a lock by another user is reported before one by this user.
	 * Anything unmatched is reported as unknown.
	 */
	@Override
	public String getLockOwner(NdRepositoryEntryLockInfo lockInfo) {
		if (NdRepositorySupport.isCheckedOutByAnotherUser(lockInfo)) {
			return NdStrings.getString("CheckedOutByAnotherUser");
		} else if (NdRepositorySupport.isCheckedOutByThisUser(lockInfo)) {
			return NdStrings.getString("CheckedOutByThisUser");
		} else if (NdRepositorySupport.isCheckedOutByThisUserInAnotherWorkspace(lockInfo)) {
			return NdStrings.getString("CheckedOutByThisUserInAnotherWorkspace");
		} else if (NdRepositorySupport.isNotCheckedOut(lockInfo)) {
			return NdStrings.getString("NotCheckedOut");
		} else {
			return NdStrings.getString("UnknownVersioningStatus");
		}
	}

	/**
	 * Builds history rows for the resource's storage container from the versioning directory. Only
	 * the first history array is used, giving one NdDevHistoryResource per version in the order
	 * returned. No entry, no history, an SCM connection failure (handed to the offline handling)
	 * or a repository failure all give null. Other failures go to the exception manager and also
	 * give null.
	 */
	@Override
	public NdDevHistoryResource[] getHistoryResources(NdDevResource resource) {
		Vector vector = new Vector();
		NdRomEntry entry = getRomEntry2(resource.getStorageContainer());
		if (entry == null) {
			return null;
		}
		NdRomExplicitEntrySet romExplicitEntrySet = getExplicitEntrySet(entry);
		NdRepositoryVersionHistory[] histories = null;
		try {
			// Histories come back per entry of the explicit set; only the first array is taken.
			NdRepositoryVersionHistory[][] historiesByEntry = ideVersioningManager.getRomVersioningDirectory(entry).getHistories(romExplicitEntrySet);
			if ((historiesByEntry != null) && (historiesByEntry.length != 0)) {
				histories = historiesByEntry[0];
			} else {
				histories = null;
			}
		} catch (NdRomException e) {
			if (e.getException() instanceof NdRepositoryVersionScmConnectionException) {
				handleVersioningInfoException(e, entry);
				return null;
			}
			// a repository exception means there is no history to show
			if (e.getException() instanceof NdRepositoryException) {
				return null;
			}
			getInnovatorExceptionManager().handleException(e, resource);
			return null;
		}
		if (histories == null) {
			return null;
		}
		for (int i = 0; i < histories.length; i++) {
			String versionId = histories[i].getVersionId();
			String comment = histories[i].getComment();
			String userId = histories[i].getUserId();
			Date date = histories[i].getTimestamp();
			boolean deleted = histories[i].isDeleted();
			NdDevHistoryResource res = new NdDevHistoryResource(getBuilderContext().getResourceFactory());
			res.setVersionID(versionId);
			res.setComment(comment);
			res.setAuthor(userId);
			res.setDate(date);
			res.setDeleted(deleted);
			vector.addElement(res);
		}
		// The vector holds exactly one resource per history, so the array size matches.
		NdDevHistoryResource[] resources = new NdDevHistoryResource[histories.length];
		vector.copyInto(resources);
		return resources;
	}

	/**
	 * Lets the user drop local changes of a resource. After refreshing all tree models, it warns
	 * in two cases: the container has modified items in any context or its status says changed or
	 * created by this user, or the resource belongs to an open project. A folder then gets a
	 * selection panel of items this user has checked out. Any other storage container or
	 * repository item goes through checkIn2, which validates, cancels its check-out and reloads
	 * it.
	 */
	@Override
	public void showHistory(NdDevResource resource) {
		// Nothing happens while the entry's workspace version manager is offline.
		if (!resource.getRomEntry().getWorkspace().isVersionManagerOnline()) {
			return;
		}
		refreshAllContexts();
		if (resource.isStorageContainer() || resource instanceof NdDevRepositoryItemResource) {
			boolean projectResource = isProjectResource(resource);
			NdRepositoryVersionResultSet result = getIdeVersionResultSet(resource);
			NdDevResource container = resource.getStorageContainer();
			String warning = "";
			if (hasModifiedItemsInAnyContext(container) || (result != null && (NdRepositorySupport.isLocallyModifiedByThisUser(result) || NdRepositorySupport.isLocallyCreatedByThisUser(result)))) {
				// An open project with more than one node in the resource manager gets the message
				// that also mentions unsaved changes.
				if (projectResource && getResourceManager2().getNodes().length > 1) {
					warning = NdStrings.getString("ChangesSinceCheckOutAndUnsavedChangesWillBeLost");
				} else {
					warning = NdStrings.getString("ChangesSinceCheckOutWillBeLost");
				}
			} else if (projectResource) {
				warning = NdStrings.getString("UnsavedChangesWillBeLost");
			} 
			// An empty warning means no dialog. Cancelling or closing the dialog aborts
			// everything.
			if (warning.length() > 0) {
				int response = getDialogFactory().showOkCancelDialog(getBuilderFrame(), warning);
				switch (response) {
				// dialog closed or cancelled
				case JOptionPane.CLOSED_OPTION: 
				case JOptionPane.CANCEL_OPTION: 
					return;
				default:
					break;
				}
			}
			if (resource instanceof NdDevRepositoryFolderResource) {
				showBusyCursor2();
				Vector v = new Vector();
				filterResources(v, (NdDevRepositoryFolderResource) resource);
				// A folder with no item checked out by this user only gets an information message.
				if (v.size() == 0) {
					getDialogFactory().showInformationDialog(getBuilderFrame(), NdStrings.getFormattedString("NoItemsAreCheckedOutIn", resource.getNameContent().toString()));
					showDefaultCursor2();
					return;
				}
				NdDevResource[] resources = new NdDevResource[v.size()];
				v.copyInto(resources);
				NdDevThreeStateTreeResourcePanel panel = new CancelCheckOutPanel(this, getBuilderContext(), NdStrings.getString("ItemsForCancelCheckOut"), resource, resources);
				JButton okButton = new NdDialogFactory.EditorOKButton();
				okButton.setText(NdStrings.getString("CancelCheckOut"));
				Object[] o = { okButton, NdDialogFactory.ND_CANCEL_OPTION };
				int re = getDialogFactory().showEditorDialog(getBuilderContext().getShell(), panel, NdStrings.getString("CancelCheckOut"), null, 2, o, okButton);
				// Any answer other than the OK button aborts, with the default cursor back.
				if (re != 0) {
					showDefaultCursor2();
					return;
				}
				// The checked resources are validated together for cancel check-out. A GUID
				// conflict, already shown to the user, stops the operation.
				NdDevResource[] resourcesToCommit = panel.getResourcesForNode(panel.getRootNode(), true);
				if (runCheckInOperation(resource, resourcesToCommit, 1)) {
					return;
				}
				// The panel's selection is processed through applyCheckOutSelection, and the panel
				// is disposed afterwards.
				applyCheckOutSelection(panel);
				panel.dispose();
			} else {
				checkIn2(resource, true);
			}
		}
	}

	/**
	 * Walks the folder's versioned resources depth first, descending into sub-folders and
	 * appending each leaf that qualifies. The same vector is returned.
	 */
	@Override
	public Vector filterResources(Vector vector,
			NdDevRepositoryFolderResource folder) {
		NdDevResource[] contents = folder.getVersionedResources();
		if (contents != null) {
			for (int i = 0; i < contents.length; ++i) {
				if (contents[i] instanceof NdDevRepositoryFolderResource) {
					filterResources(vector, (NdDevRepositoryFolderResource) contents[i]);
				} else {
					NdRepositoryVersionResultSet result = getIdeVersionResultSet(contents[i]);
					NdRepositoryEntryLockInfo lockInfo = getLockInfo(contents[i]);
					// A leaf is kept only when both its status and lock info exist, this user
					// holds the check out and the status has no newer version.
					if (result != null && lockInfo != null && (NdRepositorySupport.isCheckedOutByThisUser(lockInfo) && !hasVersions(result))) {
						vector.addElement(contents[i]);
					}
				}
			}
		}
		return vector;
	}

	/**
	 * Delegates to checkIn2 with location notification on.
	 */
	@Override
	public void checkOut(NdDevResource resource) {
		checkIn2(resource, true);
	}

	/**
	 * Cancels the check-out of the resource's storage container entry and reloads what is
	 * affected. The status must be present, since its flags are read unconditionally.
	 */
	private void revertLocalChanges(NdDevResource resource, boolean notifyChange) {
		NdRepositoryVersionResultSet result = getIdeVersionResultSet(resource);
		// The refresh is skipped only when the item is both globally deleted and locally restored.
		// For example, a globally deleted item that was not restored is still refreshed.
		boolean refresh = !result.isGloballyDeleted() || !result.isLocallyRestored();
		NdRomEntry entry = getRomEntry2(resource.getStorageContainer());
		refreshEntry(entry);
		// Directories reset their entries; the resources of an item (the repository view's item
		// too) are read anew, saved and unsaved changes dropped, in the order of the cancels (a
		// saved change left to the workspace's event came after a project item of the same folder
		// had reopened the project with the saved text).
		if (refresh) {
			if (entry instanceof NdRomDirectory) {
				try {
					((NdRomDirectory) entry).resetEntries();
				} catch (NdRomException e) {
					logErrors(e);
				}
			} else {
				readAnew(resource);
			}
		}
		// The location-created notification is sent only when a refresh happened and the caller
		// asked for it.
		if (refresh && notifyChange) {
			notifyLocationChanged(resource, 0);
		}
	}

	/** The resources at the resource's location are read anew from its entry, unsaved changes dropped. */
	private void readAnew(NdDevResource resource) {
		// Recording it as an entry event makes collectResourcesToRefresh reload the container even
		// when it is modified, which is what drops the unsaved changes.
		recordLocation(resource.getAbsoluteLocation(), false, true);
		scheduleRefresh();
	}

	/**
	 * Validates the single resource for cancel check-out, then cancels and reloads it inside one
	 * batch. A GUID conflict reported by the validation leaves the resource untouched.
	 */
	@Override
	public void checkIn2(NdDevResource resource, boolean operation) {
		beginBatch();
		try {
			NdDevResource[] resources = new NdDevResource[1];
			resources[0] = resource;
			if (runCheckInOperation(resource, resources, 1)) {
				return;
			}
			revertLocalChanges(resource, operation);
		} finally {
			endBatch();
		}
	}

	/**
	 * Cancels the check out of the given resources.
	 *
	 * @param resources
	 *            resources that will undergo the Cancel Check Out operation.
	 */
	void cancelCheckOutResources(NdDevResource[] resources) throws NdRomException {
		// Cancels the container entries of all resources in one call, then reports the first
		// resource's parent location as created. resources must not be empty.
		beginBatch();
		try {
			NdRomEntry[] entries = new NdRomEntry[resources.length];
			for (int i = 0; i < resources.length; i++) {
				entries[i] = getRomEntry2(resources[i].getStorageContainer());
			}
			cancelEntriesCheckOut(entries);
			notifyLocationChanged(resources[0].getParentResource(), 0);
		} finally {
			endBatch();
		}
	}

	/**
	 * Cancels the check-out of one entry. When the entry is marked for deletion, the cancel widens
	 * to the topmost directory marked for deletion. A marked directory uses itself; an item in a
	 * marked directory climbs while the next parent is marked too. Repository failures are
	 * reported under the cancel command.
	 */
	private void doCancelEntryCheckOut(NdRomEntry entry) {
		try {
			NdRomDirectory markedDirectory = null;
			NdWorkspaceEntry dbEntry = entry.getWorkspaceEntry();
			if (dbEntry.isMarkedForDeletion()) {
				if (dbEntry instanceof NdWorkspaceDirectory) {
					markedDirectory = (NdRomDirectory) entry;
				} else if (((NdWorkspaceDirectory) dbEntry.getContainerDirectory()).isMarkedForDeletion()) {
					markedDirectory = entry.getParentDirectory();
 					// For example, with A/B/item and both A and B marked, the climb starts at B
 					// and stops at A once A's parent is no longer marked.
 					while (markedDirectory.getParentDirectory().getWorkspaceEntry().isMarkedForDeletion()) {
						markedDirectory = markedDirectory.getParentDirectory();
					}
				}
			}
			NdRomExplicitEntrySet entries = null;
			if (markedDirectory != null) {
				entries = getExplicitEntrySet(markedDirectory);
			} else {
				entries = getExplicitEntrySet(entry);
			}
			// A null entry set from the delegate means there is nothing to cancel.
			if (entries == null) {
				return;
			}
			// A marked directory serves as its own versioning directory; otherwise the delegate
			// finds the one holding the entry.
			NdRomVersioningDirectory ro = markedDirectory != null ? (NdRomVersioningDirectory) markedDirectory : ideVersioningManager.getRomVersioningDirectory(entry);
			ro.cancelCheckOut(entries);
		} catch (NdRomException e) {
			handleCommandException(e, getCommands().getCancelCommand(), entry);
		}
	}
	
	@Override
	public void refreshEntry(NdRomEntry entry) {
		beginBatch();
		try {
			doCancelEntryCheckOut(entry);
		} finally {
			endBatch();
		}
	}

	/**
	 * Cancels the check-outs of several entries in one repository call. Only the first entry
	 * marked for deletion is considered. If it is a directory, or an item whose parent directory
	 * is marked, the cancel covers the topmost marked directory as a whole (empty explicit list,
	 * flag true). Otherwise all entries are listed explicitly under the first entry's parent
	 * directory, so they are expected to share it. Null or empty input does nothing.
	 */
	void cancelEntriesCheckOut(NdRomEntry[] entries) throws NdRomException {
		if (entries == null || entries.length == 0) {
			return;
		}
		NdRomDirectory markedDirectory = null;
		NdRomEntry markedEntry = null;
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].getWorkspaceEntry().isMarkedForDeletion()) {
				markedEntry = entries[i];
				break;
			}
		}
		if (markedEntry != null) {
			if (markedEntry instanceof NdRomDirectory) {
				markedDirectory = (NdRomDirectory) markedEntry;
			} else if (markedEntry.getParentDirectory().getWorkspaceEntry().isMarkedForDeletion()) {
				markedDirectory = markedEntry.getParentDirectory();
				while (markedDirectory.getParentDirectory().getWorkspaceEntry().isMarkedForDeletion()) {
					markedDirectory = markedDirectory.getParentDirectory();
				}
			} 
		}
		NdRomExplicitEntrySet entrySet;
		if (markedDirectory != null) {
			entrySet = new NdRomExplicitEntrySet(markedDirectory, true, new NdRomEntry[0]);
		} else {
			entrySet = new NdRomExplicitEntrySet(entries[0].getParentDirectory(), false, entries);
		}
		try {
			// The versioning directory is taken from the first entry in both cases, and a failure
			// is reported against that entry.
			ideVersioningManager.getRomVersioningDirectory(entries[0]).cancelCheckOut(entrySet);
		} catch (NdRomException e) {
			handleCommandException(e, getCommands().getCancelCommand(), entries[0]);
		}
	}

    /**
     * The entities gathered for a check-in.
     */
    public class CheckInEntities {
        /**
         * The resource the check-in was started on. A folder root is not a candidate itself;
         * anything else is.
         */
        NdDevResource rootResource;

        /**
         * Four buckets: checked-out entities, checked-out or deleted external sub-instances, newly
         * created entities and new external sub-instances. Depending on which method filled them,
         * they hold resources or repository entries.
         */
        private Vector entityEntities;
        private Vector externalSubInstanceEntities;
        private Vector newEntityEntities;
        private Vector newExternalSubInstanceEntities;

        CheckInEntities(NdDevResource ndDevResource) {
            rootResource = ndDevResource;

            entityEntities = new Vector();
            externalSubInstanceEntities = new Vector();
            newEntityEntities = new Vector();
            newExternalSubInstanceEntities = new Vector();
        }

        /**
         * @return Vector of the entity entities
         */
        protected Vector getEntityEntities() {
            return entityEntities;
        }

        /**
         * add entity for check-in
         *
         * @param entity to add
         */
        protected void addEntityEntity(Object entity) {
            entityEntities.addElement(entity);
        }

        /**
         * @return Vector of the external sub instances
         */
        protected Vector getExternalSubInstanceEntities() {
            return externalSubInstanceEntities;
        }

        /**
         * add externalSubInstance for check-in
         *
         * @param entity to add
         */
        protected void addExternalSubInstanceEntity(Object entity) {
            externalSubInstanceEntities.addElement(entity);
        }

        /**
         * @return Vector of the new entity entities
         */
        protected Vector getNewEntityEntity() {
            return newEntityEntities;
        }

        /**
         * add new entity for check-in
         *
         * @param entity to add
         */
        protected void addNewEntityEntity(Object entity) {
            newEntityEntities.addElement(entity);
        }

        /**
         * @return Vector of the new external sub instances
         */
        protected Vector getNewExternalSubInstanceEntities() {
            return newExternalSubInstanceEntities;
        }

        /**
         * add new external sub instance for check-in
         *
         * @param entity to add
         */
        protected void addNewExternalSubInstanceEntity(Object entity) {
            newExternalSubInstanceEntities.addElement(entity);
        }

        /**
         * fill allEntities with all the entities that need to be checked-in
         *
         * @param allEntities vector to fill
         */
        protected void getAllCheckInEntities(Vector allEntities) {
            // Order matters for the tree built from the result: the root first (unless it is a
            // folder), then checked-out entities, external sub-instances, new entities and new
            // external sub-instances. Duplicates between buckets are not removed.
            if (!(rootResource instanceof NdDevRepositoryFolderResource)) {
                allEntities.addElement(rootResource);
            }
            int s = entityEntities.size();
            for (int i = 0; i < s; i++) {
                allEntities.addElement(entityEntities.elementAt(i));
            }
            s = externalSubInstanceEntities.size();
            for (int i = 0; i < s; i++) {
                allEntities.addElement(externalSubInstanceEntities.elementAt(i));
            }
            s = newEntityEntities.size();
            for (int i = 0; i < s; i++) {
                allEntities.addElement(newEntityEntities.elementAt(i));
            }
            s = newExternalSubInstanceEntities.size();
            for (int i = 0; i < s; i++) {
                allEntities.addElement(newExternalSubInstanceEntities.elementAt(i));
            }
        }

        /**
         * @return boolean true if there are any entity entities
         */
        protected boolean hasEntityEntitiesForCheckin() {
            return (entityEntities.size() > 0);
        }

        /**
         * @return boolean true if there are any external sub instances
         */
        protected boolean hasExternalSubInstanceEntitiesForCheckin() {
            return (externalSubInstanceEntities.size() > 0);
        }

        /**
         * @return boolean true if there are any new entity entities
         */
        protected boolean hasNewEntityEntitiesForCheckin() {
            return (newEntityEntities.size() > 0);
        }

        /**
         * @return boolean true if there are any new external sub instances
         */
        protected boolean hasNewExternalSubInstanceEntitiesForCheckin() {
            return (newExternalSubInstanceEntities.size() > 0);
        }

        /**
         * @return boolean true if there are any items to checkIn
         */
        protected boolean hasItemsForCheckin() {
            // A non-folder root always has at least itself to check in; a folder needs something
            // in a bucket. For example, a folder with one new entity gives total 1 and true, and
            // an empty classification gives false.
            boolean hasItems = true;
            if (rootResource instanceof NdDevRepositoryFolderResource) {
                int totalSize =
                        entityEntities.size() + externalSubInstanceEntities.size() + newEntityEntities.size()
                                + newExternalSubInstanceEntities.size();
                hasItems = ((totalSize > 0));
            }
            return hasItems;
        }
    }

    /**
     * Runs the interactive check-in, only for folders and storage containers and only while the
     * version manager is online. It confirms data loss for an open project, classifies candidates,
     * and shows a tree of them with a comment field and an optional sub-instance checkbox. It then
     * saves every selected resource, validates, and lets the panel check in the selection. The
     * finally block disposes the panel and schedules a refresh unless confirmCheckIn was cleared.
     */
    private void performCheckIn(NdDevResource resource) {
        if (!resource.getRomEntry().getWorkspace().isVersionManagerOnline()) {
            return;
        }

        refreshAllContexts();

        if (resource.isStorageContainer() || (resource instanceof NdDevRepositoryFolderResource)) {

            // Checking in an item of the open project loses its unsaved changes, so the user may
            // back out here.
            if (isProjectResource(resource)) {
                String s = NdStrings.getString("UnsavedChangesWillBeLost");
                switch (getDialogFactory().showOkCancelDialog(getBuilderFrame(), s)) {
                    case JOptionPane.OK_OPTION:
                        break;

                    case JOptionPane.CANCEL_OPTION:
                    case JOptionPane.CLOSED_OPTION:
                        return;

                    default:
                        break;
                }
            }

            showBusyCursor2();

            JTextArea textArea = new JTextArea(8, 75);
            JPanel commentPanel = createCommentPanel(textArea);

            NdDevThreeStateTreeResourcePanel checkInPanel = null;
            boolean checkInSubInstances = false;

            try {
                // calculate the entities that need to be checked-in.
                CheckInEntities checkInEntities = new CheckInEntities(resource);
                classifyEntities(checkInEntities, resource);
                if (!checkInEntities.hasItemsForCheckin()) {
                    // no items for checkIn. Notify the user and return
                    String name = resource.getNameContent().toString();
                    getDialogFactory().showInformationDialog(getBuilderFrame(),
                            NdStrings.getFormattedString("NoItemsAvailableForCheckInIn", name));
                    // Returning here skips the refresh: the flag is cleared, so the finally block
                    // only resets it.
                    confirmCheckIn = false;
                    showDefaultCursor2();
                    return;
                }

                String checkInWithContainer = getBuilderContext().getBuilderArgs().getSettings().
                        getProperty("CheckInSubInstancesWithContainer", "Prompt");
                // "Prompt" asks on each check-in. Otherwise "Yes" includes sub-instances and any
                // other value leaves them out.
                boolean promptForSubInstances = checkInWithContainer.equals("Prompt");
                // create tree control to select following to check in
                Vector allCheckInEntities = new Vector();
                checkInEntities.getAllCheckInEntities(allCheckInEntities);
                NdDevResource[] allResources = new NdDevResource[allCheckInEntities.size()];
                allCheckInEntities.copyInto(allResources);

                boolean hasExternalSubInstances = checkInEntities.hasExternalSubInstanceEntitiesForCheckin();
                // A project uses ProjectCheckInPanel, which does not expand the project's own
                // children.
                if (resource instanceof NdDevProjectResource) {
                    checkInPanel = new ProjectCheckInPanel(getBuilderContext(),
                            NdStrings.getString("ItemsForCheckIn"), resource, allResources, promptForSubInstances);
                } else {
                    checkInPanel = new CheckInPanel(getBuilderContext(),
                            NdStrings.getString("ItemsForCheckIn"), resource, allResources,
                            promptForSubInstances);
                }
                checkInPanel.createTree();
                checkInPanel.getRootNode().setState(ThreeStateModel.CHECKED_STATE);
                checkInPanel.addScrollPane();
                // Both panel classes extend CheckInPanel, so the cast holds; the panel becomes a
                // listener of the root node.
                checkInPanel.getRootNode().addListener((CheckInPanel)checkInPanel);

                JPanel wholePanel = new JPanel();
                wholePanel.setLayout(new BorderLayout(20, 2));
                wholePanel.add(checkInPanel, BorderLayout.CENTER);

                JCheckBox checkSubInstances = new JCheckBox(NdStrings.getString("CheckInSubInstances"));
                // The checkbox only appears when prompting and there are checked-out external
                // sub-instances. It starts selected, and its listener re-applies the sub-instance
                // selection to the whole tree.
                if (promptForSubInstances && (hasExternalSubInstances)) {
                    checkSubInstances.addItemListener(new CheckInItemListener(checkInPanel));
                    checkSubInstances.setSelected(true);
                    JPanel southPanel = new JPanel(new BorderLayout());
                    JPanel checkBoxPanel = new JPanel();
                    checkBoxPanel.setLayout(new BorderLayout(20, 2));
                    checkBoxPanel.add(checkSubInstances, BorderLayout.NORTH);
                    checkBoxPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
                    southPanel.add(checkBoxPanel, BorderLayout.NORTH);
                    southPanel.add(commentPanel, BorderLayout.SOUTH);
                    wholePanel.add(southPanel, BorderLayout.SOUTH);
                } else {
                    wholePanel.add(commentPanel, BorderLayout.SOUTH);
                    // Without a prompt, the setting alone decides whether sub-instances go along.
                    checkInSubInstances = checkInWithContainer.equals("Yes");
                }

                JButton checkInButton = new NdDialogFactory.EditorOKButton();
                checkInButton.setText(NdStrings.getString("CheckIn"));
                final Object[] options = {checkInButton, NdDialogFactory.ND_CANCEL_OPTION};

                int result = getDialogFactory().showEditorDialog(
                        getBuilderContext().getMainFrame(), wholePanel,
                        NdStrings.getString("CheckIn"), null, JOptionPane.OK_CANCEL_OPTION, options,
                        checkInButton);

                // Anything but the Check In button cancels without a refresh.
                if (result != JOptionPane.OK_OPTION) {
                    confirmCheckIn = false;
                    showDefaultCursor2();
                    return;
                }

                // do the checkIn for the 'locked items'
                TriStateTreeNode rootResource = checkInPanel.getRootNode();
                NdDevResource[] ndDevResources = checkInPanel.getResourcesForNode(rootResource, true);
                for (int i = 0; i < ndDevResources.length; i++) {
                    // every selected resource has to be saved before the check-in
                    if (!saveWithDependents(ndDevResources[i])) {
                        confirmCheckIn = false;
                        return;
                    }
                }
                // Validation with operation 0. After a GUID conflict, which has been shown to the
                // user, nothing is checked in but the refresh still runs.
                boolean hadPromException = runCheckInOperation(resource, ndDevResources, 0);
                if (!hadPromException) {
                    String comment = textArea.getText();

                    if (promptForSubInstances) {
                        // When prompted, the checkbox as the user left it decides; otherwise the
                        // value from the setting stays.
                        checkInSubInstances = checkSubInstances.isSelected();
                    }
                    // The panel processes the checked tree with the comment. The last argument
                    // tells it whether the whole selection was created locally by this user.
                    checkInPanel.processNodeTree(rootResource, true, comment, checkInSubInstances,
                            isLocallyCreatedSelection(checkInPanel, rootResource, resource));
                }
            } finally {
                if (checkInPanel != null) {
                    checkInPanel.dispose();
                }
                if (confirmCheckIn) {
                    scheduleRefresh();
                } else {
                    confirmCheckIn = true;
                }
            }
        }
    }

    /**
     * do a checkIn, cancel checkOut or restore check on the selected entities
     *
     * @param resource
     * @param ndDevResources operation for these entities
     * @param operation      0 for check-in, 1 for cancel check-out, 2 for restore
     * @return true if it had an exception
     */
    private boolean runCheckInOperation(NdDevResource resource, NdDevResource[] ndDevResources, int operation) {
        // Validates a check-in, cancel check-out or restore against the project before it happens.
        // Only resources whose entry is an NdPromEntry are checked, and only when the main
        // resource belongs to a project; otherwise nothing is checked and false is returned.
        boolean hadPromException = false;
        // get rom entries
        Vector romEntries = new Vector();

            for (int i = 0; i < ndDevResources.length; i++) {
                NdRomEntry romEntry = getRomEntry2(ndDevResources[i]);
                if (romEntry instanceof NdPromEntry) {
                    romEntries.addElement(romEntry);
                }
            }
            int s = romEntries.size();
            if (s > 0) {
                NdPromEntry[] promEntries = new NdPromEntry[s];
                romEntries.copyInto(promEntries);
                NdDevProjectResource projectResource = resource.getProject();
                if (projectResource != null) {
                    NdPromProject promProject = projectResource.getPromProject();
                    String failedOperationMsg = "";
                    try {
                        switch (operation) {
                            case 2:
                                failedOperationMsg = NdStrings.getString("UnableToPerformRestore");
                                promProject.checkRestore(promEntries);
                                break;
                            case 0:
                                failedOperationMsg = NdStrings.getString("UnableToPerformCheckIn");
                                promProject.checkCheckIn(promEntries);
                                break;
                            case 1:
                                failedOperationMsg = NdStrings.getString("UnableToPerformCancelCheckOut");
                                promProject.checkCancelCheckOut(promEntries);
                                break;
                            // An unknown operation code checks nothing.
                            default:
                        }
                    } catch (NdRomException e) {
                        // a GUID conflict is reported to the user with the conflict messages,
                        // anything else is rethrown.
                        if (e instanceof NdRomVersioningGUIDException) {
                            String msg = buildConflictMessage(failedOperationMsg, ((NdRomVersioningGUIDException)e));
                            getDialogFactory().showWarningDialog(getBuilderFrame(), msg);

                            hadPromException = true;
                        } else {
                            throw new NdRomRuntimeException(e);
                        }
                    }
                }
            }
        return hadPromException;
    }

    /**
     * create the error message to show when a Versioning GUID conflict occurs.
     *
     * @param failedOperationMsg -- the cause of the exception
     * @param e                  -- the exception that holds the GUID conflict info
     * @return the message to display
     */
    private String buildConflictMessage(String failedOperationMsg, NdRomVersioningGUIDException e) {
        // pull the conflict info
        NdRomVersioningGUIDConflictException[] conflicts = e.getConflicts();
        // The text is the failed-operation message followed by each conflict message, each
        // preceded by a blank line. No conflicts leave just the operation message.
        StringBuffer buffer = new StringBuffer();

        // start with the failed operation message.
        buffer.append(failedOperationMsg);

        // go through all conflicts and append the related messages.
        for (int i = 0; i < conflicts.length; i++) {
            NdRomVersioningGUIDConflictException conflict = conflicts[i];
            buffer.append("\n\n").append(conflict.getLocalizedMessage());
        }
        return buffer.toString();
    }

    /**
     * Runs the interactive check-in inside one batch, so all repository work and the refresh it
     * causes are grouped.
     */
    @Override
    public void undoCheckOut(NdDevResource resource) {
        beginBatch();
        try {
            performCheckIn(resource);
        } finally {
            endBatch();
        }
    }

    /**
     * check whether the selection is a fully selected folder whose resources were all created locally by this user
     *
     * @param checkInPanel
     * @param rootNode
     * @param resource     (root resource)
     * @return true if the folder is fully selected and locally created by this user
     */
    private boolean isLocallyCreatedSelection(NdDevThreeStateTreeResourcePanel checkInPanel, TriStateTreeNode rootNode,
                                              NdDevResource resource) {
        // True only when the root node is a fully selected folder and everything concerned was
        // created locally by this user. For the repository root, each direct child must pass; the
        // first failing child ends the check, and a root without children stays true. For other
        // resources, the resource's own status decides.
        boolean isLocallyCreated = checkInPanel.isFullySelectedFolder(rootNode);

        if (isLocallyCreated) {
            if (resource instanceof NdDevRepositoryRootResource) {
                // check all the children
                NdDevResource[] children = ((NdDevRepositoryRootResource)resource).getResources();
                for (int i = 0; i < children.length; i++) {
                    NdDevResource child = children[i];
                    NdRepositoryVersionResultSet childResultSet = getIdeVersionResultSet(child);
                    isLocallyCreated = NdRepositorySupport.isLocallyCreatedByThisUser(childResultSet);
                    if (!isLocallyCreated) {
                        // exit at the first false
                        return isLocallyCreated;
                    }
                }
            } else {
                NdRepositoryVersionResultSet resultSet = getIdeVersionResultSet(resource);
                isLocallyCreated = NdRepositorySupport.isLocallyCreatedByThisUser(resultSet);
            }
        }
        return isLocallyCreated;
    }


    /**
     * Check-in tree panel that shows instance files as folders of their global structured
     * sub-instances. Sub-instances are selectable only while checkSubInstances is on, and editable
     * only beneath another sub-instance.
     */
    private class CheckInPanel extends NdDevThreeStateTreeResourcePanel implements NdThreeStateCheckBoxListener {
        private boolean checkSubInstances;

        CheckInPanel(NdAdvisorBuilderContext context, String title, NdDevResource resource, NdDevResource[] rootResources,
                     boolean checkSubInstances) {
            super(context, title, resource, rootResources);
            this.checkSubInstances = checkSubInstances;
        }

        @Override
        protected boolean shouldBuildTree() {
            // The tree is not built on construction; performCheckIn calls createTree explicitly
            // after setup.
            return false;
        }

        @Override
        protected boolean isEditablePath(TreePath p, TriStateTreeNode parent) {
            // A sub-instance node whose parent is not itself a sub-instance is locked; any other
            // tri-state node can be toggled.
            Object obj = p.getLastPathComponent();
            if (obj instanceof DevResourceNode2
                    && ((DevResourceNode2)obj).getResource() instanceof NdDevGlobalStructuredInstanceResource
                    && !(parent.getResource() instanceof NdDevGlobalStructuredInstanceResource)) {
                return false;
            }
            return p.getLastPathComponent() instanceof TriStateTreeNode;
        }

        @Override
        protected boolean isResourceEnabled(NdDevResource resource, TriStateTreeNode parent) {
            // Same rule for enabling: a sub-instance is enabled only below another sub-instance.
            return !(resource instanceof NdDevGlobalStructuredInstanceResource)
                    || parent.getResource() instanceof NdDevGlobalStructuredInstanceResource;
        }

        @Override
        protected TriStateTreeNode createNode(NdDevResource resource) {
            // Sub-instance and instance file nodes get their own constructor flags, and every node
            // gets this panel as its listener.
            TriStateTreeNode node = null;
            if (resource instanceof NdDevGlobalStructuredInstanceResource) {
                node = new TriStateTreeNode(resource, false, false);
                node.setEnabledFlag(true);
            } else if (resource instanceof NdDevInnovatorInstanceFileResource) {
                node = new TriStateTreeNode(resource, false, true);
            } else {
                node = new TriStateTreeNode(resource);
            }
            node.addListener(this);
            return node;
        }

        @Override
        public void onResourcesChanged(NdDevResource root, NdDevResource[] toBeChecked, String comment, boolean includeChildren, boolean add) {
            // An empty selection does nothing. With add set, the root is checked in as a folder
            // with the comment. Otherwise only the listed resources are, with includeChildren
            // passed as saveControls.
            if (toBeChecked.length > 0) {
                if (add) {
                    labelFolder((NdDevRepositoryFolderResource)root, comment);
                } else {
                    checkInLocked(root, toBeChecked, comment, includeChildren);
                }
            }
        }

        @Override
        protected NdDevResource[] getChildResources(NdDevResource parent) {
            // An instance file with sub-instances lists them as its children. Without any, and for
            // other resources, the base listing applies.
            if (parent instanceof NdDevInnovatorInstanceFileResource
                    && !(parent instanceof NdDevGlobalStructuredInstanceResource)) {
                NdDevResource[] children = NdDevResourceManager.getGlobalStructuredInstanceResources((NdDevInnovatorInstanceFileResource)parent);
                if (children.length > 0) return children;
            }
            return super.getChildResources(parent);
        }

        @Override
        protected boolean isSelectable(NdDevResource resource) {
            boolean selectable = super.isSelectable(resource);
            // Sub-instances lose selectability while the sub-instance checkbox is off, whatever
            // the base class says.
            if (resource instanceof NdDevGlobalStructuredInstanceResource && !checkSubInstances) {
                return false;
            }
            return selectable;
        }

        @Override
        protected boolean isFolderResource(NdDevResource resource) {
            // Folders, and instance files that have sub-instances, are shown as expandable nodes.
            if (resource instanceof NdDevRepositoryFolderResource) {
                return true;
            }
            if (resource instanceof NdDevInnovatorInstanceFileResource && !(resource instanceof NdDevGlobalStructuredInstanceResource)) {
                NdDevResource[] children = NdDevResourceManager.getGlobalStructuredInstanceResources((NdDevInnovatorInstanceFileResource)resource);
                if (children.length > 0) return true;
            }
            return false;
        }


        @Override
        public void removeIfEmpty(TriStateTreeNode node) {
            // Empty folder nodes are removed, as are instance file nodes that cannot be selected
            // and have no children; other nodes stay.
            NdDevResource resource = node.getResource();
            int childCount = node.getChildCount();
            if (resource instanceof NdDevRepositoryFolderResource) {
                if (childCount == 0) {
                    node.removeFromParent();
                }
            } else if (resource instanceof NdDevInnovatorInstanceFileResource
                    && !(resource instanceof NdDevGlobalStructuredInstanceResource)) {
                if (!isSelectable(resource) && childCount == 0) {
                    node.removeFromParent();
                }
            }
        }

        public void setCheckSubInstances(boolean checkSubInstances) {
            this.checkSubInstances = checkSubInstances;
        }

        public boolean getCheckSubInstances() {
            return checkSubInstances;
        }

        @Override
        public void stateChanged(TriStateValue value) {
            // Unchecking any node re-applies the mixed state to sub-instances below unchecked
            // nodes across the tree. Toggling an instance file re-applies the sub-instance rules
            // below it.
            TriStateTreeNode node = (TriStateTreeNode)value.getModel();
            if (!node.isChecked()) {
                TriStateTreeNode root = getRootNode();
                applyGlobalSelection(root);
                repaintTree();
            }
            if (node.getResource() instanceof NdDevInnovatorInstanceFileResource) {
                applyVersionSelection(node, getCheckSubInstances());
            }
        }
    }

    /**
     * Check-in panel for a project: the project node is shown without children.
     */
    private class ProjectCheckInPanel extends CheckInPanel {

        ProjectCheckInPanel(NdAdvisorBuilderContext context,
                            String dialogTitle, NdDevResource resource, NdDevResource[] rootResources,
                            boolean checkSubInstances) {
            super(context, dialogTitle, resource, rootResources, checkSubInstances);
        }

        /**
         * check-in does not traverse the sub-resources of a project resource.
         */
        @Override
        protected NdDevResource[] getChildResources(NdDevResource resource) {
            if (resource instanceof NdDevProjectResource) {
                return new NdDevResource[0];
            } else {
                return super.getChildResources(resource);
            }
        }
    }

    /**
     * Walks the whole subtree. Each sub-instance child of an unchecked node is set to the mixed
     * state; children of checked nodes keep theirs.
     */
    private void applyGlobalSelection(TriStateTreeNode node) {
        boolean rootSelected = node.isChecked();
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            TriStateTreeNode child = (TriStateTreeNode)children.nextElement();
            if (!rootSelected && child.getResource() instanceof NdDevGlobalStructuredInstanceResource) {
                child.setState(ThreeStateModel.MIXED_STATE);
            }
            applyGlobalSelection(child);
        }
    }

    /**
     * Reacts to the sub-instance checkbox: stores the new value in the panel and re-applies the
     * sub-instance states from the root.
     */
    private class CheckInItemListener implements ItemListener {
        NdDevThreeStateTreeResourcePanel checkInPanel;

        CheckInItemListener(NdDevThreeStateTreeResourcePanel checkInPanel) {
            this.checkInPanel = checkInPanel;
        }

        @Override
        public void itemStateChanged(ItemEvent e) {
            switch (e.getStateChange()) {
                case ItemEvent.SELECTED:
                case ItemEvent.DESELECTED:
                    TriStateTreeNode rootResource = checkInPanel.getRootNode();
                    boolean selected = e.getStateChange() == ItemEvent.SELECTED;
                    ((CheckInPanel)checkInPanel).setCheckSubInstances(selected);
                    applyVersionSelection(rootResource, selected);
                    checkInPanel.repaintTree();
                    break;
            }
        }
    }

    /**
     * Applies the sub-instance rules to the subtree. Under an unchecked node, sub-instances become
     * mixed. Under a checked node, they become checked when sub-instances are included; otherwise
     * only those created locally by this user are checked and the rest mixed. For example, with
     * the checkbox off, a checked file with a new sub-instance N and an existing one E ends with N
     * checked and E mixed.
     */
    private void applyVersionSelection(TriStateTreeNode node, boolean checkSubInstances) {
        boolean rootSelected = node.isChecked();
        Enumeration children = node.children();
        while (children.hasMoreElements()) {
            TriStateTreeNode child = (TriStateTreeNode)children.nextElement();
            NdDevResource res = child.getResource();
            if (!rootSelected) {
                if (res instanceof NdDevGlobalStructuredInstanceResource) {
                    child.setState(ThreeStateModel.MIXED_STATE);
                }
            } else {
                if (res instanceof NdDevGlobalStructuredInstanceResource) {
                    if (checkSubInstances) {
                        child.setState(ThreeStateModel.CHECKED_STATE);
                    } else {
                        boolean isLocallyCreated = false;
                        NdRepositoryVersionResultSet resultSet =
                                getIdeVersionResultSet((NdDevGlobalStructuredInstanceResource)res);
                        if (resultSet != null) {
                            isLocallyCreated = NdRepositorySupport.isLocallyCreatedByThisUser(resultSet);
                        }
                        // this is a special case for locally created
                        if (isLocallyCreated) {
                            child.setState(ThreeStateModel.CHECKED_STATE);
                        } else {
                            child.setState(ThreeStateModel.MIXED_STATE);
                        }
                    }
                }
            }
            // Recursion reads each child's state after it has been set, so a child set to mixed
            // makes its own sub-instances mixed too.
            applyVersionSelection(child, checkSubInstances);
        }
    }

    @Override
    public boolean canCheckIn(NdDevInnovatorInstanceFileResource resource) {
        boolean canCheckIn = true;
        // False as soon as one global sub-instance with both version and lock info is not checked
        // out by this user or has a newer version. Sub-instances lacking either info are skipped,
        // and no sub-instances gives true.
        NdDevGlobalStructuredInstanceResource[] children = NdDevResourceManager.getGlobalStructuredInstanceResources(resource);
        for (int i = 0; i < children.length; i++) {
            NdDevGlobalStructuredInstanceResource child = children[i];
            NdRepositoryVersionResultSet cari = getIdeVersionResultSet(child);
            NdRepositoryEntryLockInfo lockInfo = getLockInfo(child);
            if (cari != null && lockInfo != null) {
                if (!NdRepositorySupport.isCheckedOutByThisUser(lockInfo) || hasVersions(cari)) {
                    canCheckIn = false;
                    break;
                }
            }
        }
        return canCheckIn;
    }

  /**
   * Checks in the external sub-instances of one resource in a single call with the given label,
   * modified ones first and new ones after. They live in the sibling directory named "__Items
   * for__" plus the container's name. When that directory is missing or is a non-editable prom
   * directory, nothing happens. Repository failures are reported under the check-in command;
   * others escape as runtime exceptions.
   */
  private void checkInSubInstances(NdDevResource sourceResource, String labelString, boolean checkinNewEntries,
      boolean checkinOutEntries){
    CheckInEntities checkInEntities = new CheckInEntities(sourceResource);
    collectSubInstanceEntities(checkinNewEntries, checkinOutEntries, checkInEntities, sourceResource, true);

    if(checkInEntities.hasExternalSubInstanceEntitiesForCheckin()
        || checkInEntities.hasNewExternalSubInstanceEntitiesForCheckin()){
      NdRomEntry[] modifiedEntries = new NdRomEntry[checkInEntities.getExternalSubInstanceEntities().size()];
      checkInEntities.getExternalSubInstanceEntities().copyInto(modifiedEntries);

      NdRomEntry[] newEntries = new NdRomEntry[checkInEntities.getNewExternalSubInstanceEntities().size()];
      checkInEntities.getNewExternalSubInstanceEntities().copyInto(newEntries);

      NdRomEntry[] entries = new NdRomEntry[modifiedEntries.length + newEntries.length];
      System.arraycopy(modifiedEntries, 0, entries, 0, modifiedEntries.length);
      System.arraycopy(newEntries, 0, entries, modifiedEntries.length, newEntries.length);

      try{
        NdRomVersioningDirectory directory2 = (NdRomVersioningDirectory) sourceResource.getRomEntry().getParentDirectory(
            ).lookupEntry(getItemsLocation(sourceResource));
        if(directory2 == null) {
          return;
        }
        NdRomExplicitEntrySet entries2 = new NdRomExplicitEntrySet(directory2, false, entries);
        if (directory2 instanceof NdPromDirectory && !isEntryEditable(directory2)) {
          return;
        }
        directory2.checkIn(labelString, entries2);
      } catch(NdRomException e){
        Exception e2 = (Exception) e.getException();
        if (e2 instanceof NdRepositoryException) {
          String operationName = getCommands().getCheckInCommand().getLabel();
          String message = NdStrings.getString("ErrorPerformingCommand", operationName);
          reportRepositoryError((NdRepositoryException) e2, message, operationName);
        } else {
          throw new NdRomRuntimeException(e);
        }
      }
    }
  }

  /**
   * Checks in a project and its folders with one comment. It asks for the comment, saves
   * everything, and checks in the project item. Then each referenced folder that is neither a
   * system directory nor excluded is checked in as a whole directory. Nothing happens while
   * offline, when the dialog is not confirmed or when saving fails.
   */
  private void checkInProjectItems(NdDevProjectResource projectResource, NdLocation[] itemsToExclude){
    if (!projectResource.getRomEntry().getWorkspace().isVersionManagerOnline()) {
      return;
    }

    refreshAllContexts();

    JTextArea editor = new JTextArea(8, 75);
    JPanel pane = createCommentPanel(editor);
    JPanel innerPane = new JPanel(new BorderLayout());
    innerPane.add(pane, BorderLayout.NORTH);

    if (getDialogFactory().showEditorDialog(
        getBuilderFrame(), innerPane, NdStrings.getString("CheckInItem", projectResource.getNameContent().toString()), null) != JOptionPane.OK_OPTION) {
      return;
    }
    if(!saveWithDependents(projectResource)){
      return;
    }
    String label = editor.getText();
    // The project item is checked in first, with the same comment used for the folders.
    labelResource(projectResource, label);

    NdDevResource[] folderReferenceResources = projectResource.getResources(NdDevProjectFolderReferenceResource.class);
    for (int i = 0; i < folderReferenceResources.length; i++) {
      NdDevProjectFolderReferenceResource folderReferenceResource = (NdDevProjectFolderReferenceResource) folderReferenceResources[i];
      NdDevProjectFolderResource folderResource = folderReferenceResource.getFolderResource();
      if (!folderResource.isSystemDirectory() && !isLocationExcluded(folderResource, itemsToExclude)) {
        NdRomVersioningDirectory directory = folderResource.getDirectory();
        NdRomImplicitEntrySet entries = new NdRomImplicitEntrySet(directory, true, true);
        try {
          // A non-editable prom directory ends the method, so the remaining folders are not
          // checked in either.
          if (directory instanceof NdPromDirectory && !isEntryEditable(directory)) {
            return;
          }
          directory.checkIn(label, entries);
        } catch (NdRomException e) {
          Exception e2 = (Exception) e.getException();
          // A repository failure on one folder is reported and the loop continues with the next
          // folder.
          if (e2 instanceof NdRepositoryException) {
            String operationName = getCommands().getCheckInCommand().getLabel();
            String message = NdStrings.getString("ErrorPerformingCommand", operationName);
            reportRepositoryError((NdRepositoryException) e2, message, operationName);
          } else {
            throw new NdRomRuntimeException(e);
          }
        }
      }
    }
  }

  /**Checks in the project and its folders, except the folders at the specified locations.
  @param projectResource the owning project
  @param resourceLocations the folder locations to leave out of the check-in
  */
  @Override
  public void addProjectLocations(NdDevProjectResource projectResource, NdLocation[] resourceLocations) {
    beginBatch();
    try {
      checkInProjectItems(projectResource, resourceLocations);
    } finally {
      endBatch();
    }
  }

  /**
   * Compares absolute locations by equality; a null array excludes nothing.
   */
  private boolean isLocationExcluded(NdDevProjectFolderResource excludedFolderResource, NdLocation[] itemsToExclude) {
    if (itemsToExclude != null) {
      for (int i = 0; i < itemsToExclude.length; i++) {
        if (itemsToExclude[i].equals(excludedFolderResource.getAbsoluteLocation())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Builds the comment section: a label and a word-wrapped text area in a scroll pane, with 10
   * pixel margins. The caller keeps the text area and reads its text after the dialog.
   */
  private JPanel createCommentPanel(JTextArea editor){
    JLabel label = new JLabel(NdStrings.getString("Comment")+NdLocalizedConstants.getColon());
    editor.setLineWrap(true);
    editor.setWrapStyleWord(true);
    JPanel pane = new JPanel();
    pane.setLayout(new BorderLayout(20, 2));
    JScrollPane scrollPane = new JScrollPane(editor);
    pane.add(label, BorderLayout.NORTH);
    pane.add(scrollPane, BorderLayout.CENTER);
    pane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    return pane;
  }

  /**
   * Saves whatever the resource holds and reports whether every save succeeded. A project always
   * reports true. A folder keeps saving its other children after a failure but reports false. Null
   * and read-only resources count as saved; the repository view's item, always read-only, saves the
   * open items at its location.
   */
  private boolean saveModified(NdDevResource resource){
    boolean saveOK = true;
    if(resource instanceof NdDevProjectResource){
      if(getProjectManager2().hasUnsavedChanges()) {
        getProjectManager2().saveAll();
      }
    } else if(resource instanceof NdDevRepositoryFolderResource){
      NdDevResource[] resources = resource.getResources();
      for (int i = 0; i < resources.length; i++) {
        if(!saveModified(resources[i])){
          saveOK = false;
        }
      }
    } else if(resource != null && (!resource.isReadOnly() || resource instanceof NdDevRepositoryItemResource)){
      saveOK = saveWithDependents(resource);
    }
    return saveOK;
  }

  /**
   * Saves the storage container of every modified item in the resource's contexts, skipping null
   * or read-only containers (an unmodified copy, such as one under the repository view's project,
   * would write its older text over the edit). Returns true at once when no context holds modified
   * items. The first NdRomException is handed to the exception manager and ends the loop with
   * false, so later items stay unsaved.
   */
  static boolean saveWithDependents(NdDevResource resource){
    if (!hasModifiedItemsInAnyContext(resource.getStorageContainer())) {
      return true;
    }

    Vector contextItems = collectContextItems(resource);
    for (int i = 0; i < contextItems.size(); i++) {
      NdDevResource devResource = (NdDevResource) contextItems.elementAt(i);
      try {
        NdDevResource container = devResource.getStorageContainer();
        // Only modified items with a writable container are saved; the others are skipped without
        // failing.
        if (container != null && !container.isReadOnly() && (container.isModified() || devResource.isModified())) {
          devResource.getResourceManager().saveResource(container);
        } else {
          continue;
        }
        // An instance file saves its container once more for each modified sub-instance.
        if(devResource instanceof NdDevInnovatorInstanceFileResource
            && !(devResource instanceof NdDevGlobalStructuredInstanceResource)){
          NdDevInnovatorInstanceFileResource instanceResource = (NdDevInnovatorInstanceFileResource) devResource;
          NdDevGlobalStructuredInstanceResource[] globalStructuredInstanceResources =
              NdDevResourceManager.getGlobalStructuredInstanceResources(instanceResource);
          for (int j = 0; j < globalStructuredInstanceResources.length; j++) {
            if(globalStructuredInstanceResources[j].isModified()){
              devResource.getResourceManager().saveResource(container);
            }
          }
        }

        // A sub-instance saves its container again when the instance file owning it is modified.
        if(devResource instanceof NdDevGlobalStructuredInstanceResource){
          NdDevGlobalStructuredInstanceResource globalResource = (NdDevGlobalStructuredInstanceResource) devResource;
          NdDevInnovatorInstanceFileResource fileResource = getOwningInstanceFile(globalResource);
          if(fileResource != null && fileResource.isModified()){
            devResource.getResourceManager().saveResource(container);
          }
        }
      } catch (NdRomException e) {
        devResource.getResourceManager().getInnovatorExceptionManager().handleException(e, devResource);
        return false;
      }
    }
    return true;
  }

  /**
   * Climbs from a sub-instance to the last ancestor below a repository folder (or below the top
   * when there is none) and returns it if it is an instance file. For example, in folder F holding
   * file X holding S1 holding S2, the climb from S2 passes S1 and X, stops at F, and returns X.
   */
  private static NdDevInnovatorInstanceFileResource getOwningInstanceFile(NdDevGlobalStructuredInstanceResource resource){
    NdDevResource previous = resource;
    NdDevResource current = resource.getParentResource();
    while (true) {
      if(current == null || current instanceof NdDevRepositoryFolderResource){
        break;
      }
      previous = current;
      current = current.getParentResource();
    }
    if(previous instanceof NdDevInnovatorInstanceFileResource){
      return (NdDevInnovatorInstanceFileResource) previous;
    }
    return null;
  }

  /**Collects the check-in candidates below the specified folder into the given Vector.
  @param sorted the Vector that receives the resources
  @param sourceResource the parent resource
  @return the given Vector
  */
  @Override
  public Vector sortResources(Vector sorted, NdDevRepositoryFolderResource sourceResource){
    CheckInEntities checkInEntities = new CheckInEntities(sourceResource);
    classifyEntities(checkInEntities, sourceResource);
    checkInEntities.getAllCheckInEntities(sorted);
    return sorted;
  }

  /**
   * Fills the buckets for a check-in below sourceResource, recursing into folders. Every other
   * child is judged by its repository status: offline workspaces use the stored offline status and
   * lock, online ones the IDE status and lock. Children without status or lock count as new.
   * Children checked out or created by this user go to their bucket; the rest are only probed for
   * sub-instances that need a check-in. Instance files are then searched for their own
   * sub-instances.
   */
  private void classifyEntities(CheckInEntities checkInEntities, NdDevResource sourceResource){
    NdDevResource[]modifiedEntities = getChildResources(sourceResource);
    //Locations already handled, so that no entry is picked twice
    Hashtable includedEntities = new Hashtable();
    // The table is local to this call, so the same entry can still be picked at another recursion
    // level.
    if(modifiedEntities != null){
      for (int i = 0; i < modifiedEntities.length; i++) {
        NdDevResource resource = modifiedEntities[i];
        if(resource instanceof NdDevRepositoryFolderResource){
          classifyEntities(checkInEntities, resource);
        } else {
          NdRomEntry entry = resource.getRomEntry();
          if(entry == null || includedEntities.get(entry.getLocation()) != null){
            //Should not process null entries or entries already included
            continue;
          }
          includedEntities.put(entry.getLocation(), entry.getLocation());
          NdWorkspace workspace = entry.getWorkspace();
          NdRepositoryVersionResultSet resultSet = null;
          NdRepositoryEntryLockInfo lockInfo = null;
          boolean includeInCheckin = true;
          try{
            if(workspace instanceof NdInternalWorkspace){
              NdInternalWorkspaceEntry workspaceEntry = (NdInternalWorkspaceEntry) entry.getWorkspaceEntry();
              resultSet = workspaceEntry.getOfflineStatusInfo();
              lockInfo = resultSet.getEntryLockInfo();
              if(lockInfo == null){
                lockInfo = workspaceEntry.getOfflineLockInfo();
              }
              // Offline, an entry marked for deletion is included only while this user holds its
              // lock.
              if(workspaceEntry.isMarkedForDeletion() && !NdRepositorySupport.isCheckedOutByThisUser(lockInfo)){
                //If file is marked as deleted, then it should not be picked...unless it is locked
                includeInCheckin = false;
              }
            } else{
              resultSet = getIdeVersionResultSet(resource);
              lockInfo = getLockInfo(resource);
              // Online, an entry with a newer version in the repository is not included.
              includeInCheckin = !hasVersions(resultSet);
            }
          } catch(NdRepositoryException e){
            throw new NdRomRuntimeException(e);
          }

          // No status or lock means the item has never been in version control, so it is treated
          // as new.
          if(resultSet == null || lockInfo == null){
            if(resource instanceof NdDevGlobalStructuredInstanceResource){
              checkInEntities.addNewExternalSubInstanceEntity(resource);
            } else{
              checkInEntities.addNewEntityEntity(resource);
            }
            // A new instance file is classified twice below: once through its sub-instance
            // children and once for its checked-out sub-instances.
            if(resource instanceof NdDevInnovatorInstanceFileResource) {
              classifyEntities(checkInEntities, resource);
            }

            if(resource instanceof NdDevInnovatorInstanceFileResource){
              //Go do all of the child instances also
              classifyInstanceFile(checkInEntities, resource);
            }
            continue;
          }

          boolean itemCheckedOutByThisUser = NdRepositorySupport.isCheckedOutByThisUser(lockInfo);
          boolean itemIsNew = NdRepositorySupport.isLocallyCreatedByThisUser(resultSet);

          // Items this user neither has checked out nor created, and excluded items, only count
          // through their sub-instances. New or deleted ones are probed first; for repository
          // items directly in a folder, checked-out ones too.
          if((!itemCheckedOutByThisUser && !itemIsNew) || !includeInCheckin){
            classifyFolderItem(true, false, checkInEntities, resource);
            if(sourceResource instanceof NdDevRepositoryFolderResource && resource instanceof NdDevRepositoryItemResource && !(resource instanceof NdDevGlobalStructuredInstanceResource)){
              classifyFolderItem(false, true, checkInEntities, resource);
            }
          } else {
            // The new and checked-out flags are tested independently, so both branches can run for
            // one sub-instance.
            if(itemIsNew){
              if(resource instanceof NdDevGlobalStructuredInstanceResource){
                checkInEntities.addNewExternalSubInstanceEntity(resource);
              } else{
                checkInEntities.addNewEntityEntity(resource);
              }
            }
            if(itemCheckedOutByThisUser){
              if(resource instanceof NdDevGlobalStructuredInstanceResource){
                checkInEntities.addExternalSubInstanceEntity(resource);
              } else if(!itemIsNew){
                checkInEntities.addEntityEntity(resource);
              }
            }
          }

          if(resource instanceof NdDevInnovatorInstanceFileResource) {
            classifyEntities(checkInEntities, resource);
          }
        }

        if(resource instanceof NdDevInnovatorInstanceFileResource){
          //Go do all of the child instances also
          classifyInstanceFile(checkInEntities, resource);
        }
      }
    }
  }

  /**
   * Children used for classification: the global sub-instances of an instance file, the versioned
   * resources of a folder, and nothing otherwise, including for an instance file without
   * sub-instances.
   */
  private NdDevResource[] getChildResources(NdDevResource sourceResource){
    if(sourceResource instanceof NdDevInnovatorInstanceFileResource
        && !(sourceResource instanceof NdDevGlobalStructuredInstanceResource)){
      NdDevInnovatorInstanceFileResource instanceResource = (NdDevInnovatorInstanceFileResource) sourceResource;
      NdDevGlobalStructuredInstanceResource[] globalStructuredInstanceResources =
          NdDevResourceManager.getGlobalStructuredInstanceResources(instanceResource);
      if(globalStructuredInstanceResources.length > 0){
        return globalStructuredInstanceResources;
      }
    } else if(sourceResource instanceof NdDevRepositoryFolderResource){
      return ((NdDevRepositoryFolderResource) sourceResource).getVersionedResources();
    }
    return new NdDevResource[0];
  }

  /**
   * Adds every checked-out sub-instance of an instance file to the buckets.
   */
  private void classifyInstanceFile(CheckInEntities checkInEntities, NdDevResource parentResource){
    if(parentResource instanceof NdDevInnovatorInstanceFileResource){
      collectSubInstanceEntities(false, true, checkInEntities, parentResource, true);
    }
  }

  /**
   * Probes a resource's sub-instances into a scratch set, stopping at the first hit. When any
   * external sub-instance qualified, the resource itself is added as an entity; the scratch set is
   * discarded.
   */
  private void classifyFolderItem(boolean checkNewEntries, boolean checkOutEntries, CheckInEntities checkInEntities, NdDevResource parentResource){
    CheckInEntities folderCheckInEntities = new CheckInEntities(parentResource);
    collectSubInstanceEntities(checkNewEntries, checkOutEntries, folderCheckInEntities, parentResource, false);
    boolean hasExternalEntities = folderCheckInEntities.hasExternalSubInstanceEntitiesForCheckin()
        || folderCheckInEntities.hasNewExternalSubInstanceEntitiesForCheckin();
    if(hasExternalEntities){
      checkInEntities.addEntityEntity(parentResource);
    }
  }

  /**
   * Finds sub-instances that need a check-in. checkNewEntries accepts those deleted and checked
   * out by this user, or created by this user; checkOutEntries accepts those checked out by this
   * user and not deleted. With includeAllChildren false, the first hit returns. Instance files are
   * searched through their global sub-instances. Repository items whose registered content type is
   * 3 are searched through the entries of their "__Items for__" directory.
   */
  private void collectSubInstanceEntities(boolean checkNewEntries, boolean checkOutEntries, CheckInEntities checkInEntities,
      NdDevResource parentResource, boolean includeAllChildren){
    if(parentResource instanceof NdDevInnovatorInstanceFileResource){
      NdDevGlobalStructuredInstanceResource[] globalStructuredInstanceResources =
          NdDevResourceManager.getGlobalStructuredInstanceResources((NdDevInnovatorInstanceFileResource) parentResource);
      if(globalStructuredInstanceResources.length > 0){
        for (int j = 0; j < globalStructuredInstanceResources.length; j++) {
          NdDevGlobalStructuredInstanceResource globalResource = globalStructuredInstanceResources[j];
          NdRomEntry romEntry = globalResource.getRomEntry();
          if(romEntry == null ){
            continue;
          }
          NdWorkspace workspace = romEntry.getWorkspace();
          NdRepositoryVersionResultSet resultSet = null;
          NdRepositoryEntryLockInfo lockInfo = null;
          boolean includeInCheckin = true;
          try{
            if(workspace instanceof NdInternalWorkspace){
              NdInternalWorkspaceEntry workspaceEntry = (NdInternalWorkspaceEntry) romEntry.getWorkspaceEntry();
              resultSet = workspaceEntry.getOfflineStatusInfo();
              lockInfo = resultSet.getEntryLockInfo();
              if(lockInfo == null){
                lockInfo = workspaceEntry.getOfflineLockInfo();
              }
              if(workspaceEntry.isMarkedForDeletion() && !NdRepositorySupport.isCheckedOutByThisUser(lockInfo)){
                //If file is marked as deleted, then it should not be picked...unless it is locked
                includeInCheckin = false;
              }
            } else{
              // Online, the status and lock read here are those of the parent resource, the same
              // for every sub-instance in the loop.
              resultSet = getIdeVersionResultSet(parentResource);
              lockInfo = getLockInfo(parentResource);
              includeInCheckin = !hasVersions(resultSet);
            }
          } catch(NdRepositoryException e){
            throw new NdRomRuntimeException(e);
          }
          if(resultSet == null || lockInfo == null){
            continue;
          }
          if(checkNewEntries){
            //Locally deleted entries checked out by this user, or entries created locally by this user
            boolean locallyDeletedAndCheckedOutByUser = NdRepositorySupport.isCheckedOutByThisUser(lockInfo)
                && resultSet.isLocallyDeleted();
            boolean itemIsNew = NdRepositorySupport.isLocallyCreatedByThisUser(resultSet);
            if((locallyDeletedAndCheckedOutByUser || itemIsNew) && includeInCheckin){
              if(locallyDeletedAndCheckedOutByUser){
                // Deleted sub-instances go to the checked-out bucket and new ones to the new
                // bucket, both as repository entries. The checked-out branch below adds the
                // resource object instead.
                checkInEntities.addExternalSubInstanceEntity(globalResource.getRomEntry());
              } else{
                checkInEntities.addNewExternalSubInstanceEntity(globalResource.getRomEntry());
              }
              if(!includeAllChildren){
                return;
              }
            }
          }

          if(checkOutEntries){
            boolean itemCheckedOutByThisUser = NdRepositorySupport.isCheckedOutByThisUser(lockInfo)
                && !resultSet.isLocallyDeleted();
            if(itemCheckedOutByThisUser){
              checkInEntities.addExternalSubInstanceEntity(globalResource);
              if(!includeAllChildren){
                return;
              }
            }
          }
        }
      }
    } else if(parentResource instanceof NdDevRepositoryItemResource
        && getResourceManager2().getBuilderContext().getFileManager().getContentTypeRegistry().getContentType(((NdDevRepositoryItemResource) parentResource).getItem()) == 3){
      try{
        // Only the directory whose location equals the owner's "__Items for__" location is
        // scanned.
        NdLocation ownerLocation = getItemsLocation(parentResource);
        NdRomEntry[] itemDirectories = ProjectPathUtil.listEntries(parentResource.getRomEntry().getParentDirectory(), false);
        for (int i = 0; i < itemDirectories.length; i++) {
          NdRomEntry itemDirectory = itemDirectories[i];
          if(itemDirectory instanceof NdRomVersioningDirectory){
            NdLocation itemsLocation = itemDirectory.getLocation();
            if(itemsLocation != null && itemsLocation.equals(ownerLocation)){
              NdRomEntry[] entries = ((NdRomVersioningDirectory) itemDirectory).getEntries();
              for (int j = 0; j < entries.length; j++) {
                NdRomEntry entry = entries[j];

                NdWorkspace workspace = entry.getWorkspace();
                NdRepositoryVersionResultSet resultSet = null;
                NdRepositoryEntryLockInfo lockInfo = null;
                try{
                  if(workspace instanceof NdInternalWorkspace){
                    NdInternalWorkspaceEntry workspaceEntry = (NdInternalWorkspaceEntry) entry.getWorkspaceEntry();
                    resultSet = workspaceEntry.getOfflineStatusInfo();
                    lockInfo = workspaceEntry.getOfflineLockInfo();
                  } else{
                    resultSet = getIdeVersionResultSet(parentResource);
                    lockInfo = getLockInfo(parentResource);
                  }
                } catch(NdRepositoryException e){
                  throw new NdRomRuntimeException(e);
                }
                // Entries with a newer repository version are skipped for the new-entries check.
                if(checkNewEntries && !hasVersions(resultSet)){
                  boolean added = true;
                  if(NdRepositorySupport.isCheckedOutByThisUser(lockInfo) && resultSet.isLocallyDeleted()){
                    checkInEntities.addExternalSubInstanceEntity(entry);
                  } else if(NdRepositorySupport.isLocallyCreatedByThisUser(resultSet)){
                    checkInEntities.addNewExternalSubInstanceEntity(entry);
                  } else {
                    added = false;
                  }
                  if(added && !includeAllChildren){
                    return;
                  }
                }
                if(checkOutEntries && NdRepositorySupport.isCheckedOutByThisUser(lockInfo) && !resultSet.isLocallyDeleted()){
                  checkInEntities.addExternalSubInstanceEntity(entry);
                  if(!includeAllChildren){
                    return;
                  }
                }
              }
            }
          }
        }
      } catch(NdRomException e){
        // A repository failure while listing is shown to the user, and whatever was collected so
        // far is kept.
        showException(e);
      }
    }
  }

  /**
   * Derives the directory holding separately stored sub-instances: the container's absolute
   * location, with its last component replaced by "__Items for__" plus that component. For
   * example, /P/Folder/Orders becomes /P/Folder/__Items for__Orders. A failure is shown and
   * whatever was computed so far, possibly null, is returned.
   */
  private NdLocation getItemsLocation(NdDevResource subInstance){
    NdLocation itemsFamilyLocation = null;
    try {
      NdLocation absoluteLocation = subInstance.getStorageContainerAbsoluteLocation();
      String entityname = absoluteLocation.getComponent(absoluteLocation.getComponentLength()-1);
      itemsFamilyLocation = absoluteLocation.removeLastExternalComponent();
      String auxiliaryItemsFolderName = "__Items for__"+entityname;
      itemsFamilyLocation = itemsFamilyLocation.appendExternalComponent(auxiliaryItemsFolderName);
    } catch (NdRepositoryException e2) {
      showException(e2);
    }
    return itemsFamilyLocation;
  }

  @Override
  public boolean canCheckIn(NdIdeResource resource) {
    return ideVersioningManager.canCheckIn(resource);
  }

  @Override
  public boolean canCheckOut(NdIdeResource resource) {
    return ideVersioningManager.canCheckOut(resource);
  }

  /** The Check Out command's question of an item: versioned, and checked out by nobody. */
  @Override
  public boolean canCheckOutResource(NdDevResource resource) {
    return canCheckOut(resource);
  }

  @Override
  public boolean canUndoCheckOut(NdIdeResource resource) {
    return ideVersioningManager.canUndoCheckOut(resource);
  }

  @Override
  public boolean canGetLatest(NdIdeResource resource) {
    return ideVersioningManager.canGetLatest(resource);
  }

  @Override
  public boolean canLock(NdIdeResource resource) {
    return ideVersioningManager.canLock(resource);
  }

  @Override
  public boolean canUnlock(NdIdeResource resource) {
    return ideVersioningManager.canUnlock(resource);
  }

  @Override
  public boolean canPromote(NdIdeResource resource) {
    return ideVersioningManager.canPromote(resource);
  }

  public boolean canOpenLocation(NdRomConnectionContext context, NdLocation location) {
    return ideVersioningManager.canOpenLocation(context, location);
  }

    /**
     * Builds the explicit set for a check-in rooted at the main resource. A directory entry roots
     * the set at itself with the single-element flag set; any other entry roots it at its parent
     * directory without the flag. Items are passed as their repository entries. A failure goes to
     * the exception manager and gives null.
     */
    private NdRomExplicitEntrySet buildEntrySet(NdDevResource se, NdDevResource[] items) {
        boolean singleElement = false;
        NdRomEntry entry = se.getRomEntry();
        try {
            NdRomDirectory current;
            if (entry instanceof NdPromDirectory) {
                current = (NdPromDirectory) entry;
                singleElement = true;
            } else if (entry instanceof NdRomDirectory) {
                current = (NdRomDirectory) entry;
                singleElement = true;
            } else
                current = entry.getParentDirectory();
            NdRomEntry[] entries = toRomEntries(items);
            return new NdRomExplicitEntrySet(current, singleElement, entries);
        } catch (NdRomException ex) {
            getInnovatorExceptionManager().handleException(ex);
        }
        return null;
    }

    /**
     * One entry per resource, in the same order; a resource without an entry yields null in its
     * slot.
     */
    private NdRomEntry[] toRomEntries(NdDevResource[] srcItems) {
        NdRomEntry[] entries = new NdRomEntry[srcItems.length];
        for (int i = 0; i < srcItems.length; i++)
            entries[i] = srcItems[i].getRomEntry();
        return entries;
    }

    /**
     * Checks in the resource alone, with label as the check-in comment and without the external
     * instance step.
     */
    @Override
    public void labelResource(NdDevResource se, String label) {
        checkInSingle(se, se, label, false);
    }

    public void checkInSingle(NdDevResource mainres, NdDevResource se, String label, boolean saveControls) {
        checkInLocked(mainres, new NdDevResource[]{se}, label, saveControls);
    }

    /**
     * Checks in the items, then handles each one. With saveControls, an instance file checks in
     * its external instances. When the main resource is a folder, instance files also check in
     * their checked-out sub-instances. Other repository items that are not deleted project items
     * and still have a live workspace entry check in both new and checked-out sub-instances. Each
     * item's location is then reported as deleted.
     */
    private void checkInResources(NdDevResource mainres, NdDevResource[] aItems, String label, boolean saveControls) {
        checkInEntries(mainres, aItems, label);
        for (int i = 0; i < aItems.length; i++) {
            NdDevResource item = aItems[i];
            if (saveControls && item instanceof NdDevInnovatorInstanceFileResource) {
                try {
                    NdPromItem promItem = ((NdDevInnovatorInstanceFileResource) item).getPromItem();
                    if (promItem != null)
                        NdPromInstanceUtil.checkInExternalInstances((NdPromInstance) promItem.getItemContent(), label);
                } catch (NdRomException ex) {
                    handleCommandException(ex, getCommands().getCheckInOperation(), item.getRomEntry());
                }
            }
            if (mainres instanceof NdDevRepositoryFolderResource) {
                if (item instanceof NdDevInnovatorInstanceFileResource)
                    checkInSubInstances(item, label, false, saveControls);
                else if (item instanceof NdDevRepositoryItemResource && !(item instanceof NdDevDeletedProjectItemResource)) {
                    NdRomEntry itemEntry = ((NdDevRepositoryItemResource) item).getRomEntry();
                    if (itemEntry != null && itemEntry.getWorkspaceEntry() != null && !itemEntry.getWorkspaceEntry().isDeleted())
                        checkInSubInstances(item, label, true, true);
                }
            }
            notifyLocationChanged(item, 1);
        }
    }

    public void checkInLocked(NdDevResource mainres, NdDevResource[] aItems, String label, boolean saveControls) {
        beginBatch();
        try {
            checkInResources(mainres, aItems, label, saveControls);
        } finally {
            endBatch();
        }
    }

    /**
     * A null entry set means the failure was already reported. After the check-in, the main
     * location is reported as deleted when the builder runs offline, and as created otherwise.
     */
    private void checkInEntries(NdDevResource mainres, NdDevResource[] aItems, String label) {
        NdRomExplicitEntrySet entrySet = buildEntrySet(mainres, aItems);
        if (entrySet == null)
            return;
        commitCheckIn(mainres.getRomEntry(), entrySet, label);
        if (getBuilderArgs().isOffline())
            notifyLocationChanged(mainres, 1);
        else
            notifyLocationChanged(mainres, 0);
    }

    /**
     * Checks in the entry's explicit set with the label; a null set does nothing.
     */
    private void performCheckIn(NdRomEntry mainres, String label) {
        NdRomExplicitEntrySet entrySet = getExplicitEntrySet(mainres);
        if (entrySet == null)
            return;
        commitCheckIn(mainres, entrySet, label);
    }

    @Override
    public void labelEntry(NdRomEntry mainres, String label) {
        beginBatch();
        try {
            performCheckIn(mainres, label);
        } finally {
            endBatch();
        }
    }

    /**
     * Checks in through the versioning directory holding the entry. A non-editable prom directory
     * is skipped silently. A project directory with nothing in it checked out by this user gets an
     * error dialog instead. Failures are reported under the check-in operation.
     */
    private void commitCheckIn(NdRomEntry mainres, NdRomEntrySet entrySet, String label) {
        try {
            NdRomVersioningDirectory destination = ideVersioningManager.getVersioningDirectory(mainres);
            if (destination instanceof NdPromDirectory && !isEntryEditable(destination))
                return;
            // Entries of an internal workspace are judged by their offline lock information below.
            boolean offline = mainres.getWorkspace() instanceof NdInternalWorkspace;
            if (isNotCheckedOutByUser(mainres.getWorkspaceEntry(), offline) && ProjectPathUtil.isProjectDirectory(destination)) {
                NdDialogFactory dialogFactory = getDialogFactory();
                dialogFactory.showErrorDialog(getBuilderFrame(), NdStrings.getString("VersioningDirectoryUpdate"));
                return;
            }
            destination.checkIn(label, entrySet);
        } catch (NdRomException ex) {
            handleCommandException(ex, getCommands().getCheckInOperation(), mainres);
        }
    }

    // Directories are checked recursively; true unless some item is checked out by this user.
    private boolean isNotCheckedOutByUser(NdWorkspaceEntry mainres, boolean offline) throws NdRomException {
        // For example, a directory holding A (not checked out) and B (checked out by this user)
        // returns false as soon as B is reached; an empty directory returns true.
        boolean isNotCheckedOut = true;
        NdRepositoryEntryLockInfo lockInfo = null;
        try {
            if (mainres instanceof NdWorkspaceItem) {
                if (offline)
                    lockInfo = ((NdInternalWorkspaceEntry) mainres).getOfflineLockInfo();
                else
                    lockInfo = mainres.getEntryLockInfo();
                if (NdRepositorySupport.isCheckedOutByThisUser(lockInfo))
                    isNotCheckedOut = false;
            } else if (mainres instanceof NdWorkspaceDirectory) {
                NdWorkspaceEntry[] children = (NdWorkspaceEntry[]) ((NdWorkspaceDirectory) mainres).getRepositoryEntries();
                for (int i = 0; i < children.length; i++) {
                    isNotCheckedOut = isNotCheckedOutByUser(children[i], offline);
                    if (!isNotCheckedOut)
                        return isNotCheckedOut;
                }
            }
        } catch (NdRepositoryException ex) {
            throw new NdRomException(ex);
        }
        return isNotCheckedOut;
    }

    /**
     * Interactive check-out, only while the version manager is online. Resources that are neither
     * storage containers nor folders are ignored. An open project first confirms that unsaved
     * changes are lost. A folder gets a selection panel of lockable candidates; any other resource
     * is checked out directly through unlockResource.
     */
    private void checkOutWithDialog(NdDevResource mainres) {
        if (!mainres.getRomEntry().getWorkspace().isVersionManagerOnline())
            return;
        if (!mainres.isStorageContainer() && !(mainres instanceof NdDevRepositoryFolderResource))
            return;

        showBusyCursor2();
        if (isProjectResource(mainres)) {
            String message = NdStrings.getString("UnsavedChangesWillBeLost");
            switch (getDialogFactory().showOkCancelDialog(getBuilderFrame(), message)) {
                case JOptionPane.CLOSED_OPTION:
                case JOptionPane.CANCEL_OPTION: {
                    showDefaultCursor2();
                    return;
                }
                default: {
                    break;
                }
            }
        }
        if (mainres instanceof NdDevRepositoryFolderResource) {
            Vector items = new Vector();
            excludeLocked(items, (NdDevRepositoryFolderResource) mainres);
            // The selection dialog is offered only online. Offline, the method returns once
            // candidates are collected.
            if (!isOfflineMode())
                return;
            // A folder without candidates gets an information message only.
            if (items.size() == 0) {
                getDialogFactory().showInformationDialog(getBuilderFrame(),
                        NdStrings.getFormattedString("NoItemsAvailableForCheckOutIn", mainres.getNameContent().toString()));
                showDefaultCursor2();
                return;
            }
            NdDevResource[] checkOutItems = new NdDevResource[items.size()];
            items.copyInto(checkOutItems);
            String checkOutTitle = NdStrings.getString("ItemsForCheckOut");
            final NdDevThreeStateTreeResourcePanel panel = new CheckOutSelectionPanel(this, getBuilderContext(), checkOutTitle, mainres, checkOutItems);
            JButton button = new NdDialogFactory.EditorOKButton();
            String checkOutTitle2 = NdStrings.getString("CheckOut");
            button.setText(checkOutTitle2);
            Object[] options = {button, NdDialogFactory.ND_CANCEL_OPTION};
            int answer = getDialogFactory().showEditorDialog(getBuilderContext().getMainFrame(), panel, checkOutTitle2, null, JOptionPane.OK_CANCEL_OPTION, options, button);
            // Only the Check Out button leads to the selection being processed; the panel is then
            // disposed.
            if (answer == 0) {
                applyCheckOutSelection(panel);
                panel.dispose();
            }
        } else
            unlockResource(mainres);
    }

    /**
     * Processes the panel's tree from the root, with the required state true and no comment.
     */
    private void applyCheckOutSelection(final NdDevThreeStateTreeResourcePanel panel) {
        final boolean isRequiredState = true;
        panel.processNode(panel.getRootNode(), isRequiredState, null);
    }

    /**
     * Checks in the whole directory of the folder with label as the comment, and reports the
     * folder's location as deleted.
     */
    @Override
    public void labelFolder(NdDevRepositoryFolderResource mainres, String label) {
        beginBatch();
        try {
            NdRomVersioningDirectory directory = mainres.getDirectory();
            NdRomImplicitEntrySet entrySet = new NdRomImplicitEntrySet(directory, true, true);
            commitCheckIn(mainres.getRomEntry(), entrySet, label);
            notifyLocationChanged(mainres, 1);
        } finally {
            endBatch();
        }
    }

    @Override
    public void lockResource(NdDevResource mainres) {
        beginBatch();
        try {
            checkOutWithDialog(mainres);
        } finally {
            endBatch();
        }
    }

    /**
     * Depth-first collection of check-out candidates. A leaf qualifies when nobody has it checked
     * out, it has no newer version, no user created it locally, and it is lockable. A null child
     * list leaves the buffer unchanged.
     */
    @Override
    public Vector excludeLocked(Vector buffer, NdDevRepositoryFolderResource folder) {
        NdDevResource[] children = folder.getVersionedResources();
        if (children == null)
            return buffer;
        for (int i = 0; i < children.length; i++) {
            NdDevResource child = children[i];
            if (child instanceof NdDevRepositoryFolderResource)
                excludeLocked(buffer, (NdDevRepositoryFolderResource) child);
            else {
                NdRepositoryVersionResultSet resultSet = getIdeVersionResultSet(child);
                NdRepositoryEntryLockInfo lockInfo = getLockInfo(child);
                if (resultSet != null && NdRepositorySupport.isNotCheckedOut(lockInfo) && !hasVersions(resultSet) && !NdRepositorySupport.isLocallyCreatedByThisUser(resultSet)
                        && !NdRepositorySupport.isLocallyCreatedByAnotherUser(resultSet) && isLockable(child))
                    buffer.addElement(child);
            }
        }
        return buffer;
    }

    /**
     * When the folder no longer exists in the repository, the user must confirm first. The
     * resource is then checked out with reload.
     */
    @Override
    public void unlockResource(NdDevResource mainres) {
        if (isFolderMissing(mainres)) {
            NdDialogFactory dialogFactory = getDialogFactory();
            String message = NdStrings.getFormattedString("HasBeenDeletedByAnotheruserPreceedgToDeleteItInTheWorkspace", mainres.getName());
            switch (dialogFactory.showOkCancelDialog(getBuilderFrame(), message)) {
                case JOptionPane.CLOSED_OPTION:
                case JOptionPane.CANCEL_OPTION: {
                    return;
                }
                default: {
                    break;
                }
            }
        }
        setLocked(mainres, true);
    }

    /**
     * Checks out the resource's storage container entry. With reload, the status is re-read
     * silently. If the check-out took effect, the resource is read anew and its location reported
     * as created.
     */
    private void releaseResourceImpl(NdDevResource mainres, boolean reload) {
        NdDevResource folder = mainres.getStorageContainer();
        NdRomEntry folderEntry = getRomEntry2(folder);
        if (folderEntry != null) {
            unlockEntry(folderEntry);
        }
        if (reload) {
            collectOutdatedStatus(mainres, false);
            NdRepositoryEntryLockInfo lockInfo = getLockInfo(mainres);
            if (lockInfo != null && NdRepositorySupport.isCheckedOutByThisUser(lockInfo)) {
                // what was read while it was checked in is read-only
                readAnew(mainres);
                notifyLocationChanged(mainres, 0);
            }
        }
    }

    @Override
    public void setLocked(NdDevResource mainres, boolean reload) {
        beginBatch();
        try {
            releaseResourceImpl(mainres, reload);
        } finally {
            endBatch();
        }
    }

    /**
     * Checks out the entry's explicit set. A refusal because the workspace copy is outdated is
     * retried once after updating the entry, provided the workspace is synced with the server. An
     * entry deleted meanwhile gets an information message. A detached entry is ignored silently;
     * any other failure is reported under the check-out operation.
     */
    private void performCheckOut(NdRomEntry mainres) {
        NdRomExplicitEntrySet entrySet = getExplicitEntrySet(mainres);
        NdRomVersioningDirectory destination = null;
        try {
            destination = ideVersioningManager.getVersioningDirectory(mainres);
            if (destination instanceof NdPromDirectory && !isEntryEditable(destination))
                return;
            destination.checkOut(entrySet);
        } catch (NdRomException ex) {
            Throwable cause = ex.getSourceThrowable();
            if (cause instanceof NdRepositoryVersionException) {
                Exception[] exceptions = ((NdRepositoryVersionException) cause).getExceptions();
                if (exceptions != null) {
                    for (int i = 0; i < exceptions.length; i++) {
                        Exception exception = exceptions[i];
                        if (exception instanceof NdWorkspaceEntryNotUpToDateException) {
                            try {
                                // This exception is caught just below and reported like the
                                // retry's own failures.
                                if (!isSyncedWithServer())
                                    throw new NdRomException(NdStrings.getString("FoundOutdatedWorkspaceStateRefreshIsRecommended") + " " + exception.getMessage());
                                updateWorkspaceEntry(mainres);
                                if (destination instanceof NdPromDirectory && !isEntryEditable(destination))
                                    return;
                                destination.checkOut(entrySet);
                            } catch (NdRomException ex2) {
                                if (getRepositoryManager().isDeletedEntryError(ex2)) {
                                    try {
                                        NdDialogFactory dialogFactory = getDialogFactory();
                                        dialogFactory.showInformationDialog(getBuilderFrame(),
                                                NdStrings.getFormattedString("CheckedOutItemMovedToDeletedItemsFolder", mainres.getDisplayName()));
                                    } catch (NdRomException ex3) {
                                        handleCommandException(ex3, getCommands().getCheckOutOperation(), mainres);
                                    }
                                } else
                                    handleCommandException(ex2, getCommands().getCheckOutOperation(), mainres);
                            }
                            // Only the first outdated-entry exception is handled; the method ends
                            // after it.
                            return;
                        }
                    }
                }
            }
            if (cause instanceof NdWorkspaceEntryIsDetachedException)
                return;
            handleCommandException(ex, getCommands().getCheckOutOperation(), mainres);
        }
    }

    @Override
    public void unlockEntry(NdRomEntry mainres) {
        beginBatch();
        try {
            performCheckOut(mainres);
        } finally {
            endBatch();
        }
    }

    /**
     * Decides in order. Offline without access to the workspace entry is never lockable, and
     * folders always are. A held repository lock makes anything lockable. Otherwise an entry that
     * is not protected is lockable, while a missing entry or a failure to read protection is not.
     */
    @Override
    public boolean isLockable(NdDevResource item) {
        if (getBuilderArgs().isOffline() && !item.isWorkspaceEntryAccessible()) {
            return false;
        }
        if (item instanceof NdDevRepositoryFolderResource)
            return true;
        if (getRepositoryManager().getCurrentLock() != null && getRepositoryManager().isLockHeld())
            return true;

        NdRomEntry entry = item.getRomEntry();
        if (entry != null)
            try {
                if (entry.isProtected())
                    return false;
                return true;
            } catch (NdRomException ex) {
                getBuilderContext().getQueryManager().reportException(ex);
                return false;
            }
        return false;
    }

    /**
     * True as soon as one item stored at the folder location is modified in the given context.
     */
    private static boolean hasModifiedItems(NdAdvisorBuilderContext context, NdLocation folderLocation) {
        Vector items = new Vector();
        context.getResources().addItemsAtLocation(folderLocation, items);
        boolean bHasModifiedItems = false;
        for (int i = 0; i < items.size(); i++) {
            NdDevResource item = (NdDevResource) items.elementAt(i);
            if (item.isModified()) {
                bHasModifiedItems = true;
                break;
            }
        }
        return bHasModifiedItems;
    }

    /**
     * Asks the owning context first, then each child context, stopping at the first one with a
     * modified item.
     */
    private static boolean hasModifiedItemsInAnyContext(NdDevResource mainres) {
        NdLocation folderLocation = mainres.getStorageContainerAbsoluteLocation();
        NdAdvisorBuilderContext context = mainres.getResourceManager().getBuilderContext();
        boolean bHasModifiedItems = hasModifiedItems(context, folderLocation);
        if (!bHasModifiedItems) {
            NdAdvisorBuilderContext childContexts[] = context.getBuilderArgs().getContextProvider().getChildContexts(context);
            for (int i = 0; i < childContexts.length; i++) {
                bHasModifiedItems = hasModifiedItems(childContexts[i], folderLocation);
                if (bHasModifiedItems) {
                    break;
                }
            }
        }
        return bHasModifiedItems;
    }

    /**
     * Rebuilds the tree model of this context and of every child context, so the status shown in
     * dialogs is current.
     */
    private void refreshAllContexts() {
        NdAdvisorBuilderContext builderContext = getBuilderContext();
        builderContext.getTreeModel().refreshTree();
        NdAdvisorBuilderContext childContexts[] = getBuilderArgs().getContextProvider().getChildContexts(getBuilderContext());
        for (int i = 0; i < childContexts.length; i++) {
            NdAdvisorBuilderContext childContext = childContexts[i];
            childContext.getTreeModel().refreshTree();
        }
    }

    /**
     * Items at the container location from the owning context, followed by those of each child
     * context; the same item may appear once per context.
     */
    private static Vector collectContextItems(NdDevResource mainres) {
        NdLocation folderLocation = mainres.getStorageContainerAbsoluteLocation();
        Vector items = new Vector();
        NdAdvisorBuilderContext context = mainres.getResourceManager().getBuilderContext();
        context.getResources().addItemsAtLocation(folderLocation, items);
        NdAdvisorBuilderContext childContexts[] = context.getBuilderArgs().getContextProvider().getChildContexts(context);
        for (int i = 0; i < childContexts.length; i++) {
            childContexts[i].getResources().addItemsAtLocation(folderLocation, items);
        }
        return items;
    }

    /**
     * True when the location is the active project's container and the context holds at least one
     * item.
     */
    private static boolean isProjectLocation(NdAdvisorBuilderContext context, NdLocation folderLocation) {
        NdDevProjectResource activeProject = context.getResources().getProjectResource();
        if (activeProject == null)
            return false;
        boolean bProject = false;
        if (folderLocation.equals(activeProject.getStorageContainerAbsoluteLocation()) && context.getResources().getItems().length > 0)
            bProject = true;
        return bProject;
    }

    /**
     * Asks the owning context first, then each child context, stopping at the first yes.
     */
    private static boolean isProjectResource(NdDevResource mainres) {
        NdLocation folderLocation = mainres.getStorageContainerAbsoluteLocation();
        NdAdvisorBuilderContext context = mainres.getResourceManager().getBuilderContext();
        boolean bProject = isProjectLocation(context, folderLocation);
        if (!bProject) {
            NdAdvisorBuilderContext childContexts[] = context.getBuilderArgs().getContextProvider().getChildContexts(context);
            for (int i = 0; i < childContexts.length; i++) {
                bProject = isProjectLocation(childContexts[i], folderLocation);
                if (bProject) {
                    break;
                }
            }
        }
        return bProject;
    }

    /**
     * Tells whether the user may change a versioned folder. It is true when the folder was created
     * locally by this user or is checked out by this user. Otherwise the user is asked, and a
     * confirmation checks the folder out without reloading. A null folder, or one without status
     * or lock, gives false.
     */
    private boolean checkFolderOwnership(NdDevRepositoryFolderResource mainres) {
        if (mainres == null)
            return false;
        NdRepositoryVersionResultSet resultSet = getIdeVersionResultSet(mainres);
        NdRepositoryEntryLockInfo lockInfo = getLockInfo(mainres);
        if (resultSet == null || lockInfo == null)
            return false;
        if (NdRepositorySupport.isLocallyCreatedByThisUser(resultSet))
            return true;
        if (NdRepositorySupport.isCheckedOutByThisUser(lockInfo))
            return true;
        boolean bConfirmed = getCommands().confirmFolderOwnership(mainres, false);
        if (bConfirmed) {
            setLocked(mainres, false);
            return true;
        } else
            return false;
    }

    @Override
    public boolean isFolderVersioned(NdDevRepositoryFolderResource mainres) {
        beginBatch();
        try {
            return checkFolderOwnership(mainres);
        } finally {
            endBatch();
        }
    }

    /**
     * After a rename, a versioned folder that was not created locally is checked in with the
     * automatic rename comment; other folders are left alone.
     */
    private void checkInRenamedFolder(NdDevRepositoryFolderResource mainres) {
        if (mainres == null)
            return;
        NdRepositoryVersionResultSet resultSet = getIdeVersionResultSet(mainres);
        NdRepositoryEntryLockInfo lockInfo = getLockInfo(mainres);
        if (resultSet == null || lockInfo == null || NdRepositorySupport.isLocallyCreatedByThisUser(resultSet))
            return;
        labelEntry(mainres.getRomEntry(), NdStrings.getString("AutomaticCheckInForFolderRename"));
    }

    @Override
    public void refreshFolder(NdDevRepositoryFolderResource mainres) {
        beginBatch();
        try {
            checkInRenamedFolder(mainres);
        } finally {
            endBatch();
        }
    }

    /**
     * Brings the workspace copy of the entry up to date, so that a check-out refused as not up to
     * date can be retried.
     */
    private void updateWorkspaceEntry(NdRomEntry entry) throws NdRomException {
        entry.getParentDirectory().update(getExplicitEntrySet(entry));
    }

    /**
     * Deletes in version control either a folder's whole directory or a storage container's
     * explicit set, then fires a removal event and schedules a refresh. Other resources, an
     * offline version manager and a missing container entry are ignored; failures are reported
     * under the delete operation.
     */
    private void deleteResourceImpl(NdDevResource mainres) {
        if (!mainres.getRomEntry().getWorkspace().isVersionManagerOnline())
            return;
        NdDevResource folder = mainres.getStorageContainer();
        NdRomEntry folderEntry = getRomEntry2(folder);
        if (folderEntry == null)
            return;
        try {
            if (mainres instanceof NdDevRepositoryFolderResource) {
                NdRomImplicitEntrySet entrySet = new NdRomImplicitEntrySet((NdRomDirectory) folderEntry, true, true);
                NdRomVersioningDirectory destination = ideVersioningManager.getVersioningDirectory(folderEntry);
                destination.delete(entrySet);
                getResourceChannel().fireRemovalEvent(this, mainres);
                scheduleRefresh();
            } else if (mainres.isStorageContainer()) {
                NdRomExplicitEntrySet entrySet = getExplicitEntrySet(folderEntry);
                NdRomVersioningDirectory destination = ideVersioningManager.getVersioningDirectory(folderEntry);
                destination.delete(entrySet);
                getResourceChannel().fireRemovalEvent(this, mainres);
                scheduleRefresh();
            }
        } catch (NdRomException ex) {
            handleCommandException(ex, getCommandManager2().getCommandProvider().getDeleteOperation(), folderEntry);
        }
    }

    /**
     * Deletes the selected empty folder (or storage container) in versioning.
     */
    @Override
    public void mergeResource(NdDevResource mainres) {
        beginBatch();
        try {
            deleteResourceImpl(mainres);
        } finally {
            endBatch();
        }
    }

    /**
     * Opens the requested version of the item in an editor when it can be found and the version
     * manager is online.
     */
    @Override
    public void compareResource(NdDevResource item, String label) {
        if (!item.getRomEntry().getWorkspace().isVersionManagerOnline())
            return;
        NdDevResource subres = findResource(item, label);
        if (subres != null)
            openResourceEditor(subres);
    }

    /**
     * Editor state captured by prepareEditors before a resource is replaced. context describes the
     * editor open on the resource itself, or is null when none was open; entries maps every other
     * edited resource to its state.
     */
    private static final class PendingUpdate {
        public final ResourceEditorState context;
        public final NdHashMap entries;

        PendingUpdate(ResourceEditorState context, NdHashMap entries) {
            this.context = context;
            this.entries = entries;
        }
    }

    /**
     * Returns the resource for one version of a storage container, reusing one opened earlier for
     * the same version id. New versions are looked up in the repository without promotion; a
     * sub-instance is read out of the older version of its instance file. The result is marked as
     * an older version of the resource and registered, so later lookups find it.
     */
    @Override
    public NdDevResource findResource(NdDevResource resource, String versionId) {
        NdDevResource cached = findCachedVersion(resource, versionId);
        if (cached != null) {
            return cached;
        }
        if (resource.isStorageContainer()) {
            // The inverted preference is passed on as itemsOnly. A missing preference counts as
            // true, so itemsOnly defaults to false.
            boolean noRepositoryAssociation = !getBuilderContext().getWorkbench().getPreferences().getBooleanProperty(
                    "AssociateItemsUsingRepository", true);
            NdRomEntry entry = findVersionEntry(resource, versionId, false, noRepositoryAssociation);
            if (entry == null) {
                return null;
            }
            NdDevResource older;
            if (resource instanceof NdDevGlobalStructuredInstanceResource) {
                older = loadOlderInstanceVersion(resource, versionId, entry, noRepositoryAssociation);
            } else {
                older = resolveResource(entry);
            }
            if (older != null) {
                older.setOlderVersion(true, resource);
                older.setVersionID(versionId);
                registerOlderVersion(resource, older);
                return older;
            }
        }
        return null;
    }

    /**
     * Finds the version id the sub-instance has inside the given version of its owning instance
     * file, matching by absolute location. Null when the resource has no location or no owning
     * file, when the older file cannot be found, or when no sub-instance there matches.
     */
    @Override
    public String resolveStructuredName(NdDevGlobalStructuredInstanceResource resource, String versionId) {
        String result = null;
        NdLocation absoluteLocation = resource.getAbsoluteLocation();
        if (absoluteLocation == null) {
            return null;
        }
        NdDevInnovatorInstanceFileResource owningFile = getOwningInstanceFile(resource);
        if (owningFile != null) {
            NdDevResource candidate = getBuilderContext().getVersioningManager().findResource(owningFile, versionId);
            if (candidate != null && candidate instanceof NdDevInnovatorInstanceFileResource) {
                NdDevGlobalStructuredInstanceResource[] instances =
                        NdDevResourceManager.getGlobalStructuredInstanceResources((NdDevInnovatorInstanceFileResource) candidate);
                if (instances != null) {
                    for (int i = 0; i < instances.length; i++) {
                        NdDevResource instance = instances[i];
                        if (absoluteLocation.equals(instance.getAbsoluteLocation())) {
                            return instance.getVersionID();
                        }
                    }
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Loads a sub-instance from an older version of its instance file. It fetches exactly one
     * version of the file's item, resolves it and re-attaches it under the current file's parent.
     * It then looks the sub-instance up by its uid path and ties it to the given entry. A missing
     * version or sub-instance, and any repository failure, become runtime exceptions.
     */
    private NdDevResource loadOlderInstanceVersion(NdDevResource resource, String versionId, NdRomEntry entry, boolean promote) {
        NdDevGlobalStructuredInstanceResource instanceResource = (NdDevGlobalStructuredInstanceResource) resource;
        String uidPath = instanceResource.getInstantiationElement().getUidPath();
        try {
            NdDevInnovatorInstanceFileResource owningFile = (NdDevInnovatorInstanceFileResource)
                    instanceResource.findNearestAncestorResource(NdDevInnovatorInstanceFileResource.class);
            NdPromItem promItem = owningFile.getPromItem();
            NdLocation location = promItem.getLocation();
            NdPromDirectory parentDirectory = promItem.getParentDirectory();
            NdRomEntry[] entriesByVersion = parentDirectory.getEntriesByVersion(
                    new NdPromVersioningEntrySet(parentDirectory, new NdRomEntry[]{promItem}, instanceResource.getAbsoluteLocation(), versionId, promote));
            if (entriesByVersion == null || entriesByVersion.length != 1) {
                throw new NdRomRuntimeException(NdStrings.formatWithThreeArgs(
                        "CannotFindOlderVersionOfParentInstance", location, versionId, uidPath));
            }
            NdPromItem item = (NdPromItem) entriesByVersion[0];
            NdDevResource olderFile = resolveResource(item);
            olderFile.setParentResource(owningFile.getParentResource());
            NdStructuredInstance instance = (NdStructuredInstance)
                    ((NdPromInstance) item.getItemContent()).lookup(uidPath);
            if (instance == null) {
                throw new NdRomRuntimeException(NdStrings.formatWithFourArgs(
                        "CannotFindSubInstanceInOlderVersion", promItem.getVersionId(), location, versionId, owningFile.getAbsoluteLocation()));
            }
            NdDevResource olderInstance = olderFile.lookupResourceForWrappedObject(instance);
            olderInstance.setPromItem((NdPromItem) entry);
            return olderInstance;
        } catch (NdRomException e) {
            throw new NdRomRuntimeException(e);
        }
    }

    /**
     * Finds the entry for a version of the resource. Prom directories get a versioning set by
     * location with the itemsOnly flag; other directories get a set with the single version id.
     * With promote, an older-version resource promotes its own entry, and otherwise the first
     * found entry is promoted. A missing entry or a failure gives null, and the failure is
     * reported for the resource.
     */
    private NdRomEntry findVersionEntry(NdDevResource resource, String versionId, boolean promote, boolean itemsOnly) {
        NdRomEntry romEntry = getRomEntry2(resource);
        if (romEntry == null) {
            return null;
        }
        try {
            NdRomVersioningDirectory directory = ideVersioningManager.getVersioningDirectory(romEntry);
            NdRomEntry[] entryArray = {romEntry};
            NdRomVersioningEntrySet set;
            if (directory instanceof NdPromDirectory) {
                set = new NdPromVersioningEntrySet(directory, entryArray, romEntry.getLocation(), versionId, itemsOnly);
            } else {
                String[] versionIds = {versionId};
                set = new NdRomVersioningEntrySet(directory, false, entryArray, versionIds);
            }
            NdRomEntry result;
            if (resource.isOlderVersion() && promote) {
                result = directory.promote(romEntry);
            } else {
                NdRomEntry[] entriesByVersion = directory.getEntriesByVersion(set);
                if (promote) {
                    result = directory.promote(entriesByVersion[0]);
                } else {
                    result = entriesByVersion[0];
                }
            }
            return result;
        } catch (NdRomException e) {
            getInnovatorExceptionManager().handleException(e, resource);
            return null;
        }
    }

    /**
     * Appends without checking for repeats; findResource consults findCachedVersion first.
     */
    private void registerOlderVersion(NdDevResource resource, NdDevResource older) {
        if (older == null) {
            return;
        }
        Vector versions = (Vector) olderVersions.get(resource);
        if (versions == null) {
            versions = new Vector();
        }
        versions.addElement(older);
        olderVersions.put(resource, versions);
    }

    /**
     * Removes the resource from the first list holding it and drops lists that become empty.
     */
    private void removeOlderVersion(NdDevResource resource) {
        if (olderVersions == null) {
            return;
        }
        Enumeration keys = olderVersions.keys();
        while (keys.hasMoreElements()) {
            NdDevResource key = (NdDevResource) keys.nextElement();
            Vector versions = (Vector) olderVersions.get(key);
            if (versions == null) {
                return;
            }
            for (int i = 0; i < versions.size(); i++) {
                NdDevResource candidate = (NdDevResource) versions.elementAt(i);
                if (candidate == resource) {
                    versions.removeElement(candidate);
                    break;
                }
            }
            if (versions.size() == 0) {
                olderVersions.remove(key);
            }
        }
    }

    /**
     * Linear search by version id; versionId must not be null.
     */
    private NdDevResource findCachedVersion(NdDevResource resource, String versionId) {
        Vector versions = (Vector) olderVersions.get(resource);
        if (versions == null) {
            return null;
        }
        for (int i = 0; i < versions.size(); i++) {
            NdDevResource candidate = (NdDevResource) versions.elementAt(i);
            if (versionId.equals(candidate.getVersionID())) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Finds the older-version resource wrapping exactly this element, compared by identity.
     */
    @Override
    public NdDevResource getResourceForElement(NdInstantiationElement element) {
        if (olderVersions == null || olderVersions.size() == 0) {
            return null;
        }
        Enumeration keys = olderVersions.keys();
        while (keys.hasMoreElements()) {
            NdDevResource key = (NdDevResource) keys.nextElement();
            Vector versions = (Vector) olderVersions.get(key);
            if (versions == null) {
                return null;
            }
            for (int i = 0; i < versions.size(); i++) {
                NdDevResource candidate = (NdDevResource) versions.elementAt(i);
                if (candidate.getWrappedObject() == element) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Moves the older versions of a replaced resource to its replacement, so they stay reachable
     * under the new key.
     */
    private void rekeyOlderVersions(NdDevResource oldKey, NdDevResource newKey) {
        Vector versions = (Vector) olderVersions.get(oldKey);
        if (versions == null) {
            return;
        }
        olderVersions.remove(oldKey);
        olderVersions.put(newKey, versions);
    }

    /**
     * Reverse lookup: the current resource under which the given older version is registered, or
     * null.
     */
    @Override
    public NdDevResource getParentResource2(NdDevResource resource) {
        Enumeration keys = olderVersions.keys();
        while (keys.hasMoreElements()) {
            NdDevResource key = (NdDevResource) keys.nextElement();
            Vector versions = (Vector) olderVersions.get(key);
            if (versions == null) {
                continue;
            }
            for (int i = 0; i < versions.size(); i++) {
                if ((NdDevResource) versions.elementAt(i) == resource) {
                    return key;
                }
            }
        }
        return null;
    }

    /**
     * Only older versions are removed and disposed; other resources are ignored.
     */
    @Override
    public void deleteResource(NdDevResource resource) {
        if (!resource.isOlderVersion()) {
            return;
        }
        removeOlderVersion(resource);
        resource.dispose();
    }

    /**
     * Resources that require it get a modal editor, others a normal one; both open on the name
     * field.
     */
    private void openResourceEditor(NdDevResource resource) {
        if (resource.isModalEditorRequired()) {
            getEditChannel().openModalEditor(this, resource, NdDevResource.FIELD_NAME, null, true);
        } else {
            getEditChannel().openEditor(this, resource, NdDevResource.FIELD_NAME, null, true);
        }
    }

    /**
     * Replaces a resource by the given version, promoted from the repository. For an older-version
     * resource, its current counterpart is what gets replaced, and both editors are closed. For a
     * sub-instance, the owning file's editor is also closed and reopened afterwards. Project
     * entries reopen the project, marked modified; other entries are resolved anew and swapped
     * into the tree. Finally the tree is refreshed, the new resource opened writable and a refresh
     * scheduled.
     */
    private void performUpdate(NdDevResource resource, String versionId) {
        if (!resource.getRomEntry().getWorkspace().isVersionManagerOnline()) {
            return;
        }
        NdRomEntry entry = findVersionEntry(resource, versionId, true, true);
        if (entry == null) {
            return;
        }
        int locked = 0;
        NdDevInnovatorInstanceFileResource owningFile = null;
        NdDevResource updated;
        if (resource.isOlderVersion()) {
            NdDevResource newerVersion = getParentResource2(resource);
            getEditorManager().closeResource(resource);
            getEditorManager().closeResource(newerVersion);
            if (newerVersion instanceof NdDevGlobalStructuredInstanceResource) {
                owningFile = getOwningInstanceFile((NdDevGlobalStructuredInstanceResource) newerVersion);
                // A value of 1 records that the owning instance file had an editor open, so it is
                // reopened at the end.
                locked = getEditorManager().findEditor(owningFile) != null ? 1 : 0;
                if (locked != 0) {
                    getEditorManager().closeResource(owningFile);
                }
            }
            if (isProjectEntry(entry)) {
                PendingUpdate pending = prepareEditors(resource);
                updated = reopenProject((NdRomProject) entry);
                if (updated == null) {
                    return;
                }
                updated.setModified(true);
                restoreEditors(pending, updated);
            } else {
                NdDevResource parentOfNewer = newerVersion.getParentResource();
                PendingUpdate pending = prepareEditors(newerVersion);
                if (newerVersion instanceof NdDevGlobalStructuredInstanceResource) {
                    updated = replaceInstanceResource((NdDevGlobalStructuredInstanceResource) newerVersion, entry);
                } else {
                    updated = resolveResource(entry);
                }
                // The new resource is swapped into the old one's parent only when it is not
                // attached anywhere yet.
                if (updated.getParentResource() == null) {
                    swapResource(parentOfNewer, newerVersion, updated, pending);
                }
                getBuilderContext().getResourceEventSupport().fireResourceChanged(this, updated, null, null, null);
            }
        } else {
            getEditorManager().closeResource(resource);
            if (resource instanceof NdDevGlobalStructuredInstanceResource) {
                owningFile = getOwningInstanceFile((NdDevGlobalStructuredInstanceResource) resource);
                locked = getEditorManager().findEditor(owningFile) != null ? 1 : 0;
                if (locked != 0) {
                    getEditorManager().closeResource(owningFile);
                }
            }
            if (isProjectEntry(entry)) {
                PendingUpdate pending = prepareEditors(resource);
                updated = reopenProject((NdRomProject) entry);
                if (updated == null) {
                    return;
                }
                updated.setModified(true);
                restoreEditors(pending, updated);
            } else {
                PendingUpdate pending = prepareEditors(resource);
                if (resource instanceof NdDevGlobalStructuredInstanceResource) {
                    updated = replaceInstanceResource((NdDevGlobalStructuredInstanceResource) resource, entry);
                } else {
                    updated = resolveResource(entry);
                }
                if (updated.getParentResource() == null) {
                    swapResource(resource.getParentResource(), resource, updated, pending);
                }
                getBuilderContext().getResourceEventSupport().fireResourceChanged(this, updated, null, null, null);
            }
        }
        getBuilderFrame().getProjectPanel().getResourceTree().refreshStructure();
        getBuilderFrame().getProjectPanel().getResourceTree().refreshDisplay();
        if (locked != 0) {
            openResourceEditor(owningFile);
        }
        openResourceEditor(updated);
        updated.setReadOnly(false);
        scheduleRefresh();
    }

    @Override
    public void renameResource(NdDevResource resource, String versionId) {
        beginBatch();
        try {
            performUpdate(resource, versionId);
        } finally {
            endBatch();
        }
    }

    /**
     * Restores the resource's storage container from the repository, first validating the restore
     * against the project and stopping on a GUID conflict. Other resources, an offline version
     * manager and a resource without an entry are ignored.
     */
    private void restoreResourceContent(NdDevResource resource) {
        if (!resource.getRomEntry().getWorkspace().isVersionManagerOnline()) {
            return;
        }
        NdRomEntry entry = getRomEntry2(resource);
        if (entry == null) {
            return;
        }
        if (resource.isStorageContainer()) {
            NdDevResource[] resources = new NdDevResource[1];
            resources[0] = resource;
            if (runCheckInOperation(resource, resources, 2)) {
                return;
            }
            restoreEntryContent(entry);
        }
    }

    private void restoreEntryContent(NdRomEntry entry) {
        NdRomExplicitEntrySet explicitSet = getExplicitEntrySet(entry);
        try {
            // The restore uses an empty label, and only a failure triggers a refresh here.
            ideVersioningManager.getVersioningDirectory(entry).restore("", explicitSet);
        } catch (NdRomException e) {
            handleCommandException(e, getCommands().getRestoreCommand(), entry);
            scheduleRefresh();
        }
    }

    @Override
    public void cloneResource(NdDevResource resource) {
        beginBatch();
        try {
            restoreResourceContent(resource);
        } finally {
            endBatch();
        }
    }

    @Override
    public void renameEntry(NdRomEntry entry) {
        beginBatch();
        try {
            restoreEntryContent(entry);
        } finally {
            endBatch();
        }
    }

    /**
     * Resets the entry and then, for directories, every descendant depth first.
     */
    private void resetEntryTree(NdRomEntry entry) throws NdRomException {
        entry.reset();
        if (entry instanceof NdRomDirectory) {
            NdRomEntry[] children = ((NdRomDirectory) entry).getEntries();
            for (int i = 0; i < children.length; i++) {
                resetEntryTree(children[i]);
            }
        }
    }

    /**
     * Drops null results and those whose display name starts with "__Items for__"; a null array
     * gives an empty one.
     */
    private NdRepositoryVersionResultSet[] filterItemSets(NdRepositoryVersionResultSet[] sets) {
        int count = sets != null ? sets.length : 0;
        Vector kept = new Vector(count);
        for (int i = 0; i < count; i++) {
            if (sets[i] != null && sets[i].getDisplayName() != null
                    && !sets[i].getDisplayName().startsWith("__Items for__")) {
                kept.addElement(sets[i]);
            }
        }
        NdRepositoryVersionResultSet[] filtered = new NdRepositoryVersionResultSet[kept.size()];
        kept.copyInto(filtered);
        return filtered;
    }

    private void checkForOutdatedItems(NdDevResource resource) {
        collectOutdatedStatus(resource, true);
    }

    /**
     * Asks the repository which entries under the resource are outdated. A folder resets its whole
     * entry tree and queries the whole directory; a folder deleted in the repository only reports
     * that (when interactive) and stops. A storage container resets its entry and queries its
     * explicit set. interactive shows the result; otherwise the query only refreshes the entries'
     * state. A failure is reported and leaves nothing to show.
     */
    private void collectOutdatedStatus(NdDevResource resource, boolean interactive) {
        if (!resource.getRomEntry().getWorkspace().isVersionManagerOnline()) {
            return;
        }
        NdRomEntry entry = getRomEntry2(resource);
        if (entry == null) {
            return;
        }
        if (resource.isStorageContainer()
                || (resource instanceof NdDevRepositoryFolderResource)) {
            NdRomVersioningDirectory directory = null;
            NdRepositoryVersionResultSet[] sets = null;
            try {
                NdRomEntrySet set;
                if (resource instanceof NdDevRepositoryFolderResource) {
                    directory = ((NdDevRepositoryFolderResource) resource).getDirectory();
                    if (ProjectPathUtil.isDeleted(directory)) {
                        if (interactive) {
                            getDialogFactory().showErrorDialog(getBuilderFrame(), NdStrings.formatWithOneArg(
                                    "HasBeenDeletedByAnotherUserPleaseDoUpdateBeforeCheckout", entry.getLocation()));
                        }
                        return;
                    }
                    resetEntryTree(directory);
                    set = new NdRomImplicitEntrySet(directory, true, true);
                } else {
                    entry.reset();
                    directory = ideVersioningManager.getVersioningDirectory(entry);
                    set = getExplicitEntrySet(entry);
                }
                sets = directory.getOutdatedStatusInfos(set);
                sets = filterItemSets(sets);
            } catch (NdRomException e) {
                handleCommandException(e, getCommands().getStatusCheckCommand(), entry);
            }
            if (interactive) {
                showOutdatedItems(sets, resource, directory);
            }
        }
    }

    @Override
    public void addResource(NdDevResource resource) {
        beginBatch();
        try {
            checkForOutdatedItems(resource);
        } finally {
            endBatch();
        }
    }

    /**
     * Splits the outdated results into local resources and non-local placeholders and shows them.
     * Each location is looked up in the open project and then under the repository root; an entry
     * that maps to a loaded resource is local. With no result at all, the user hears that
     * everything is up to date and the location is reported as deleted.
     */
    private void showOutdatedItems(NdRepositoryVersionResultSet[] sets, NdDevResource resource, NdRomVersioningDirectory directory) {
        if (sets != null) {
            try {
                Vector items = new Vector();
                Vector nonLocal = new Vector();
                for (int i = 0; i < sets.length; i++) {
                    NdLocation location = sets[i].getLocation();
                    String[] components = location.getComponents();
                    if (components != null) {
                        int k = 0;
                        while (k < components.length) {
                            // Only the first such component counts. Its text after the prefix is
                            // passed to appendExternalComponent, and the result is marked with
                            // entry type 1.
                            if (components[k].startsWith("__Items for__") || components[k].startsWith("__Item__")) {
                                String suffix;
                                if (components[k].startsWith("__Items for__")) {
                                    suffix = components[k].substring("__Items for__".length());
                                } else {
                                    location.removeLastExternalComponent();
                                    suffix = components[k].substring("__Item__".length());
                                }
                                location.appendExternalComponent(suffix);
                                sets[i].setEntryType(1);
                                break;
                            }
                            k++;
                        }
                    }
                    try {
                        NdDevResource local = null;
                        NdRomEntry entry = null;
                        int found = 0;
                        NdDevProjectResource project = resource.getProject();
                        if (project != null) {
                            entry = project.getPromProject().lookupEntryByAbsoluteLocation(location);
                            if (entry != null) {
                                found = 1;
                            }
                        }
                        if (found == 0) {
                            entry = ((NdDevRepositoryFolderResource) getRepositoryManager().getRootFolderResource())
                                    .getDirectory()
                                    .lookupEntry(location);
                            if (entry != null) {
                                found = 1;
                            }
                        }
                        if (found != 0) {
                            Object promObject = null;
                            if (entry instanceof NdPromEntry) {
                                promObject = getResourceManager2().getRepositoryMapper().getObjectForEntry((NdPromEntry) entry);
                            }
                            if (promObject != null) {
                                local = getResourceManager2().getResourceFor(promObject);
                            }
                        }
                        if (local != null) {
                            items.addElement(local);
                        } else {
                            nonLocal.addElement(new NdDevNonLocalResource(
                                    getResourceManager2(), location, entry, directory, sets[i], resource));
                        }
                    } catch (Exception e) {
                        // A failure for one result is shown and the other results are still
                        // processed.
                        showException(e);
                    }
                }
                if (items.size() == 0 && nonLocal.size() == 0) {
                    getDialogFactory().showInformationDialog(getBuilderFrame(), NdStrings.formatWithOneArg(
                            "AllItemsUpToDate", resource.getNameContent().toString()));
                    notifyLocationChanged(resource, 1);
                } else {
                    NdDevResource[] resources = new NdDevResource[items.size()];
                    items.copyInto(resources);
                    NdDevNonLocalResource[] nonLocalResources = new NdDevNonLocalResource[nonLocal.size()];
                    nonLocal.copyInto(nonLocalResources);
                    showUpdateDialog(resource, resources, nonLocalResources);
                }
            } catch (NdRepositoryException e) {
                showException(e);
            }
        }
    }

    /**
     * Shows the out-of-date tree. Accepting updates each chosen resource: non-local ones are
     * fetched, local ones updated in place, and the root too when add is set. The Update button
     * starts enabled and is re-enabled whenever the tree changes.
     */
    private void showUpdateDialog(NdDevResource resource, NdDevResource[] resources, NdDevNonLocalResource[] nonLocalResources) {
        JButton okButton = new NdDialogFactory.EditorOKButton();
        okButton.setEnabled(true);
        okButton.setText(NdStrings.getString("Update"));
        NdDialogFactory.EditorOKButton editorOkButton = (NdDialogFactory.EditorOKButton) okButton;
        NdBaseObject.use(editorOkButton);
        NdDevThreeStateTreeResourcePanel panel = new NdDevThreeStateTreeResourcePanel(
                getBuilderContext(), NdStrings.getString("OutOfDateItems"), resource, resources, nonLocalResources) {
            @Override
            public void onResourcesChanged(NdDevResource result, NdDevResource[] resources, String selectedPath, boolean cancelled, boolean add) {
                for (int i = 0; i < resources.length; i++) {
                    NdDevResource resource = resources[i];
                    if (resource instanceof NdDevNonLocalResource) {
                        pushNonLocalResource((NdDevNonLocalResource) resource);
                    } else {
                        exportResource(resource);
                    }
                }
                if (add) {
                    exportResource(result);
                }
            }

            @Override
            protected void onTreeChanged() {
                editorOkButton.setEnabled(true);
            }
        };
        Object[] options = {okButton, NdDialogFactory.ND_CANCEL_OPTION};
        if (getDialogFactory().showEditorDialog(getBuilderContext().getMainFrame(), panel,
                NdStrings.getString("StatusCheck"), null, 2, options, okButton) != 0) {
            return;
        }
        applyCheckOutSelection(panel);
        panel.dispose();
    }

    
    // updates the given resource from the repository, but only when the version manager is online
    private void refreshResourceIfOnline(NdDevResource resource) { 
        if (!resource.getRomEntry().getWorkspace().isVersionManagerOnline()) {
            return;
        }
        
        // save any modified content before refreshing
        saveModified(resource);

        // The update runs first, so the listing below sees what it brought.
        updateResourceContents(resource);
        // an entry that another user checked in (brought by the update, or by a listing since) is
        // told of as the workspace tells of one added, so the folders that show its folder list it
        for (NdRomEntry e : unlistedEntries(resource).values())
            handleParentChange(new NdWorkspaceEvent(this, NdWorkspaceEvent.ENTRY_ADDED, e.getLocation(), e instanceof NdRomDirectory, false, true, false));
        // A shared workspace's items are the repository's, so the update restores none (and no
        // event tells of another user's check-in): an open item that holds other content than
        // its stored one is read anew, as a restored item is in a private workspace.
        NdDevResource project = getProjectManager2().getProjectResource();
        for (NdDevResource r : project == null ? new NdDevResource[0] : project.getAllLoadedResources(NdDevResource.class))
            if (r.getPromItem() != null && !r.getPromItem().isSynchronized() && resource.getAbsoluteLocation().isPrefixOf(r.getAbsoluteLocation()))
                readAnew(r);
    }

    /**
     * The entries that the folders at or under the resource's location, loaded in the open project
     * or the Repository Explorer, don't list though their loading lists such entries (a project's
     * folder leaves out logically deleted items; no folder lists one of separately stored sub-instances).
     */
    private Map<NdLocation, NdRomEntry> unlistedEntries(NdDevResource resource) {
        // Entries are keyed by location, so one seen in both views appears once.
        Map<NdLocation, NdRomEntry> entries = new HashMap<NdLocation, NdRomEntry>();
        for (NdDevResource view : new NdDevResource[] { getProjectManager2().getProjectResource(), getRepositoryManager().getRootResource() })
            for (NdDevResource r : view == null ? new NdDevResource[0] : view.getAllLoadedResources(NdDevRepositoryFolderResource.class)) {
                NdDevRepositoryFolderResource folder = (NdDevRepositoryFolderResource) r;
                // Folders never loaded list their entries on first load anyway, and folders
                // outside the resource are not concerned.
                if (!folder.areResourcesLoaded() || !resource.getAbsoluteLocation().isPrefixOf(folder.getAbsoluteLocation()))
                    continue;
                try {
                    // read anew: the folder may hold its directory as listed before, which an update of a folder above doesn't reach
                    folder.getDirectory().resetEntries();
                    // Project folders list entries through ProjectPathUtil; other folders list
                    // their directory's entries. Storage folders for separately stored
                    // sub-instances, and entries that already have a child resource, are skipped.
                    for (NdRomEntry e : folder instanceof NdDevProjectFolderResource ? ProjectPathUtil.listEntries(folder.getDirectory(), false)
                            : folder.getDirectory().getEntries())
                        if (!NdIdeRepositorySupport.isStorageFolderForSubInstancesStoredSeparately(e)
                                && getResourceManager2().findChildResourceAtLocation(folder, e.getLocation()) == null)
                            entries.put(e.getLocation(), e);
                } catch (NdRomException e) {
                    logErrors(e);
                }
            }
        return entries;
    }

    @Override
    public void publishResource(NdDevResource resource) {
        beginBatch();
        try {
            refreshResourceIfOnline(resource);
        } finally {
            endBatch();
        }
    }

    /**
     * Brings a non-local resource into the workspace. An existing entry is updated through its
     * versioning directory; otherwise the location is fetched from the resource's versioning
     * directory. When the entry already exists locally, the user may save all and refresh the
     * explorers instead. Other failures are reported with the resource's location.
     */
    final void pushNonLocalResource(NdDevNonLocalResource resource) {
        try {
            NdRomEntry entry = getRomEntry2(resource);
            if (entry != null) {
                NdRomExplicitEntrySet entrySet = getExplicitEntrySet(entry);
                NdIdeVersioningManagerBase versioningManager = ideVersioningManager;
                NdRomVersioningDirectory dir = versioningManager.getVersioningDirectory(entry);
                dir.update(entrySet);
            } else {
                resource.getVersioningDirectory().update(resource.getLocation(), true);
            }
        } 
        catch (NdRomException romEx) {
            if (((Exception) romEx.getException()) instanceof NdRepositoryEntryAlreadyExistsException) {
                NdDevResource localResource = resource.getLocalResource();
                String message = NdStrings.getFormattedString("RepositoryEntryExists", resource.getLocation(), localResource.getDisplayName());
                if (getBuilderContext().getDialogFactory().showYesNoDialog(getBuilderContext().getBuilderFrame(), message, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
                    // user confirmed
                    if (getProjectManager2().hasUnsavedChanges()) {
                        getProjectManager2().saveAll();
                    }
                    refreshExplorers();
                }
            }
            else {
                handleCommandError(romEx, getCommands().getErrorContext(), resource.getLocation().toString());
            }
        }
    }

    /**
     * Updates one entry. When the failure names conflicting locations, the resources at those
     * locations are removed from the tree instead of an error being reported.
     */
    private void applyEntryUpdate(NdRomEntry entry) {
        try {
            NdIdeVersioningManagerBase versioningManager = ideVersioningManager;
            NdRomVersioningDirectory dir = versioningManager.getVersioningDirectory(entry);
            dir.update(getExplicitEntrySet(entry));
        } 
        catch (NdRomException romEx) {
            if (getRepositoryManager().hasConflictingLocations(romEx)) {
                Vector conflictLocations = new Vector();
                getRepositoryManager().collectConflictLocations(romEx, conflictLocations);
                for (int i = 0; i < conflictLocations.size(); i++) {
                    NdLocation location = (NdLocation)conflictLocations.elementAt(i);
                    removeResourcesAt(location);
                }
            }
            else {
                handleCommandException(romEx, getCommands().getErrorContext(), entry);
            }
        }
    }

    @Override
    public void deleteEntry(NdRomEntry entry) {
        beginBatch();
        try {
            applyEntryUpdate(entry);
        } finally {
            endBatch();
        }
    }
    
     /**
      * Updates a resource from the repository: a project through NdPromProjectUtil, a folder as a
      * whole directory, a storage container through its explicit set. Other resources are not
      * updated. For a folder deleted in the repository, see the branch below. Conflicting
      * locations are removed, and name conflicts get a hint appended. The location is then
      * reported as created.
      */
     private void updateResourceContents(NdDevResource resource) { 
        
        NdRomEntry entry = null;
        NdRomExplicitEntrySet entrySet = null;
        
        try {
            if (resource instanceof NdDevProjectResource) {
                entry = resource.getRomEntry();
                NdPromProjectUtil.update((NdPromProject) entry);
            }
            else if (resource.isStorageContainer() || (resource instanceof NdDevRepositoryFolderResource)) {
                // contains resources
                entry = getRomEntry2(resource);
                if (entry == null) {
                    return;
                }
                NdRomVersioningDirectory dir = null;
                NdRomEntrySet entrySet2 = null;
                if (resource instanceof NdDevRepositoryFolderResource) {
                    if (isFolderMissing((NdDevRepositoryFolderResource)resource)) {
                        Vector path = new Vector();
                        Vector unchecked = new Vector();
                        buildResourcePath(resource, path);
                        // Names of items created locally by this user and not checked out. When
                        // any exist, the user must confirm before the deleted folder is updated;
                        // without them the update moves to the parent folder.
                        Vector uncheckedNames = collectUncheckedOutNames(unchecked, resource);
                        if (uncheckedNames.size() > 0) {
                            String message = NdStrings.getString("SaveLocalItemsInDeletedFolderOnUpdate");
                            String[] uncheckedArr = new String[uncheckedNames.size()];
                            uncheckedNames.copyInto(uncheckedArr);
                            switch (getDialogFactory().showOkCancelDialog(getBuilderFrame(), message)) {
                                case JOptionPane.CLOSED_OPTION:
                                case JOptionPane.CANCEL_OPTION:
                                    return;
                            }
                        }
                        else if (resource.getParentResource() != null) {
                            // The parent is updated instead, and the notification at the end also
                            // goes to the parent.
                            resource = resource.getParentResource();
                        }
                    }
                    NdDevRepositoryFolderResource folderResource = (NdDevRepositoryFolderResource)resource;
                    dir = folderResource.getDirectory();
                    entrySet2 = new NdRomImplicitEntrySet(dir, true, true);
                }
                else {
                    NdIdeVersioningManagerBase versioningManager = ideVersioningManager;
                    dir = versioningManager.getVersioningDirectory(entry);
                    entrySet = getExplicitEntrySet(entry);
                    entrySet2 = entrySet;
                }
                dir.update(entrySet2);
            }
        } 
        catch (NdRomException romEx) {
            if (getRepositoryManager().hasConflictingLocations(romEx)) {
                Vector conflictLocations = new Vector();
                getRepositoryManager().collectConflictLocations(romEx, conflictLocations);
                for (int i = 0; i < conflictLocations.size(); i++) {
                    NdLocation location = (NdLocation)conflictLocations.elementAt(i);
                    removeResourcesAt(location);
                }
            }
            else {
                Exception inner = (Exception) romEx.getException();
                if (inner instanceof NdRepositoryVersionNameConflictException) {
                    String msg = inner.getMessage();
                    msg += "\n\n" + NdStrings.getString("ResolveNameConflictEntitiesInUpdate");
                    // The new exception keeps only the text, so it is reported without the
                    // original repository exception.
                    romEx = new NdRomException(msg);
                }
                handleCommandException(romEx, getCommands().getErrorContext(), entry);
            }
        }
        // Reached after failures too; only the early returns skip it.
        notifyLocationChanged(resource, 0);
    }

    /**
     * Updates the resource in a batch. Afterwards, on the Swing thread, a repository root resource
     * also refreshes the IDE's workspace project.
     */
    @Override
    public void exportResource(NdDevResource resource) {
        beginBatch();
        try {
            updateResourceContents(resource);
        } finally {
            endBatch();
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Refreshes the workspace project only while the repository is open, the target
                // is a repository root resource and an actions callback is registered.
                if (getBuilderArgs().isRepositoryOpen() && resource != null && resource instanceof NdDevRepositoryRootResource
                        && getBuilderContext().getBuilderIntegration().getActionsCallback() != null) {
                    getBuilderContext().getBuilderIntegration().getActionsCallback().refreshWorkspaceProject(resource.getRomEntry());
                }
            }
        });
    }

    private NdDevResource createResourceForEntry(NdRomEntry entry) {
        return getBuilderContext().getResourceManager().getResourceFactory().createEntryResource(entry);
    }

    /**
     * Unregisters the resource and its loaded descendants from the lookup table. A resource
     * without a wrapped object is not unregistered, but its children still are.
     */
    private void unregisterResourceTree(NdDevResource resource) {
        if (resource.getWrappedObject() != null) {
            resource.getResourceLookupTable().unregisterResource(resource);
        }
        if (resource.areResourcesLoaded()) {
            NdDevResource[] resources = resource.getResources();
            for (int i = 0; i < resources.length; i++) {
                unregisterResourceTree(resources[i]);
            }
        }
    }

    /**
     * Creates the resource matching the entry's kind: an opened project, an invalid project
     * wrapper, an item, a directory or a generic entry resource. A logically deleted item becomes
     * an entry resource. A previous metaphor template resource is unregistered, with its loaded
     * descendants, before its item resource is created. Failures are logged and give null.
     */
    private NdDevResource createResource(NdRomEntry entry, NdDevResource previousResource) {
        NdDevResourceFactory resourceFactory = getBuilderContext().getResourceManager().getResourceFactory();
        NdDevResource created = null;
        try {
            if (entry instanceof NdRomProject) {
                created = getResourceManager2().getProjectManager().openProject((NdRomProject)entry);
            }
            else if (entry instanceof NdPromProject) {
                created = getResourceManager2().getProjectManager().wrapInvalidProject((NdPromProject)entry, null);
            }
            else if (entry instanceof NdPromItem) {
                NdPromItem promItem = (NdPromItem)entry;
                if (promItem.isLogicallyDeleted()) {
                    created = resourceFactory.createRomEntryResource(promItem);
                }
                else {
                    if (previousResource != null && previousResource instanceof NdDevMetaphorTemplateResource) {
                        unregisterResourceTree(previousResource);
                    }
                    created = resourceFactory.createItemResource(promItem);
                }
            }
            else if (entry instanceof NdPromDirectory) {
                created = resourceFactory.createDirectoryResource((NdPromDirectory)entry);
            }
            else {
                created = resourceFactory.createEntryResource(entry);
            }
        } catch (NdRomException romEx) {
            logErrors(romEx);
        }
        return created;
    }

    private NdDevResource resolveResource(NdRomEntry entry) {
        return createResource(entry, null);
    }

    /**
     * Replaces a sub-instance by the content of the given version. The item's instance is cloned
     * and put in the old element's place with the old source arguments. The resource for it is
     * found in the project or created, then tied to the entry, and the old resource is disposed. A
     * failure is logged and gives null.
     */
    private NdDevResource replaceInstanceResource(NdDevGlobalStructuredInstanceResource oldInstanceResource, NdRomEntry entry) {
        NdDevResource newInstanceResource = null;
        try {
            NdInstantiationElement element = oldInstanceResource.getInstantiationElement();
            NdProviderStaticArg[] sourceArgs = element.getSourceArguments();
            NdPromItemEntry promItemEntry = (NdPromItemEntry)entry;
            NdPromInstance promInstance = (NdPromInstance)promItemEntry.getItemContent();
            NdStructuredInstance newInstance = promInstance.cloneAsInstance();
            element.getParent().replaceElement(element, newInstance);
            newInstance.setSourceArguments(sourceArgs);
            NdDevProjectResource projectResource = oldInstanceResource.getProject();
            oldInstanceResource.dispose();
            newInstanceResource = projectResource.lookupResourceForWrappedObject(newInstance);
            if (newInstanceResource == null) {
                NdDevResourceFactory factory = getBuilderContext().getResourceManager().getResourceFactory();
                newInstanceResource = (NdDevGlobalStructuredInstanceResource)factory.createInstantiationResource(newInstance);
            }
            newInstanceResource.setPromItem((NdPromItem)entry);
        } 
        catch (NdRomException romEx) {
            logErrors(romEx);
        }
        return newInstanceResource;
    }

    private boolean isProjectEntry(NdRomEntry entry) {
        return (entry instanceof NdRomProject || entry instanceof NdPromProject);
    }

    /**
     * Closes and reopens the open project from the repository root, at the location it had. Null
     * when no project is open or it cannot be reopened (the user is told) or fails (the failure is
     * shown). In offline builder mode, the current prom project is prepared for replacement and
     * kept in promProject, so refreshEditorsAfterBatch brackets the replacement when the batch
     * ends.
     */
    private NdDevResource reopenProject(NdRomProject project) {
        NdDevProjectResource projectResource = getProjectManager2().getProjectResource();
        if (projectResource == null) {
            return null;
        }
        if (getBuilderArgs().isOfflineMode()) {
            NdPromProject promProject = projectResource.getPromProject();
            promProject.prepareToReplace();
            this.promProject = promProject;
        }
        NdLocation oldLocation = projectResource.getStorageContainerAbsoluteLocation();
        getProjectManager2().resetProject();
        NdDevProjectResource openProject = null;
        try {
            NdRomEntry newEntry = getRepositoryManager().getRootResource().getDirectory().lookupEntry(oldLocation);
            // The argument only matters here: a null project is treated like a missing entry.
            if (project == null || newEntry == null) {
                getDialogFactory().showInformationDialog(getBuilderFrame(),
                NdStrings.getFormattedString(
                "ProjectDoesNotExist",
                oldLocation));
            }
            else {
                openProject = getProjectManager2().openAndActivate((NdRomProject)newEntry, true);
            }
        }
        catch (NdRomException romEx) {
            showException(romEx);
        }
        return openProject;
    }

    // operationType: 0 = location created, 1 = location deleted
    private void notifyLocationChanged(NdDevResource resource, int operationType) {
        // The repository root never gets location notifications; codes other than 0 and 1 send
        // nothing.
        if (resource instanceof NdDevRepositoryRootResource) {
            return;
        }
        NdLocation location = resource.getAbsoluteLocation();
        if (operationType == 0) {
            getBuilderContext().getLocationNotifier().fireLocationCreated(this, location);
        }
        else if (operationType == 1) {
            getBuilderContext().getLocationNotifier().fireLocationDeleted(this, location);
        }
    }
    
    @Override
    public void refreshResource(NdDevResource resource) {
        refreshResources(new NdDevResource[] { resource });
    }

    /**
     * Reloads one resource in a batch. modified true keeps the new resource tree loaded and
     * attaches it as replaced.
     */
    @Override
    public void setResourceModified(NdDevResource resource, boolean modified) {
        beginBatch();
        try {
            processResourceUpdates(new NdDevResource[] { resource }, modified);
        } finally {
            endBatch();
        }
    }

    private void processResources(NdDevResource[] resources) {
        processResourceUpdates(resources, false);
    }

    /**
     * Replaces each resource by one freshly resolved from its entry, keeping editors. The first
     * resource records the active editor and its location; the last reopens them. The repository
     * root reloads the repository and stops the loop, and a resource without an entry ends the
     * whole method. Projects are reopened, folders re-resolved with their children, sub-instances
     * found again in the instantiation, and other items recreated. Unless modified, the new trees
     * are unloaded again.
     */
    protected void processResourceUpdates(NdDevResource[] resources, boolean modified) {
        boolean instanceFileHadInput = false;
        boolean instanceFileWasModified = false;
        NdLocation activeResourceLocation = null;
        NdDevRepositoryLocator activeResourceGUID = null;
        NdDevProjectResource activeProjectResource = null;
        NdDevResourceEditor activeEditor = null;

        int n = resources.length;

        // we want to set the filtered view when replacing filtered resources
        boolean catchUpFilteredView = (getFilterManager().getFilteredProjectView() != null);

        // process resources
        for (int i = 0; i < n; i++) {
            NdDevResource resource = resources[i];

            if (resource instanceof NdDevRepositoryRootResource) {
                getRepositoryManager().reloadRepository();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        refreshExplorers();
                    }
                });
                break;
            }

            boolean isFirst = false;
            boolean isLast = false;

            if (i == 0) {
                isFirst = true;
            }
            if (i == (n-1)) {
                isLast = true;
            }

            // handle filter
            boolean isCurrentFilter = false;
            // The filtered project view is reapplied to the replacement of the resource currently
            // used as the filter.
            if (catchUpFilteredView && (getFilterManager().getFilterResource() == resource)) {
                isCurrentFilter = true;
            }

            NdRomEntry entry = getRomEntry2(resource);
            if (entry == null) {
                // A resource without an entry stops processing of this and all later resources.
                return;
            }

            // dispose of old editors
            if (isFirst) {
                // The editor on the first resource and the active editor's resource are remembered
                // for reopening after the last resource.
                activeEditor = getEditorManager().findEditor(resource);
                NdDevResourceEditor editor = getEditorManager().getActiveEditor();
                if (editor != null) {
                    NdDevResource editedResource = editor.getEditedResource();
                    if (editedResource.getWrappedObject() != null) {
                        activeResourceLocation = editedResource.getAbsoluteLocation();
                        activeResourceGUID = editedResource.getRepositoryConnectionGUID();
                    }
                    activeProjectResource = editedResource.getProject();
                    // A temporary project, or a project entry being replaced, is not used to find
                    // the active resource again; the repository manager reopens it by location
                    // instead.
                    if (activeProjectResource != null && ProjectManager.isTemporaryProjectResource(activeProjectResource)) {
                        activeProjectResource = null;
                    }
                    else if (isProjectEntry(entry)) {
                        activeProjectResource = null;
                    }
                }
            }
            getEditorManager().removeEditor(resource);

            if (resource instanceof NdDevRepositoryFolderResource) {
                // Editors on every loaded descendant of a folder are removed, not only the
                // folder's own.
                NdDevResource[] childResources = resource.getAllLoadedResources(NdDevResource.class);
                for (int j = 0; j < childResources.length; j++) {
                    getEditorManager().removeEditor(childResources[j]);
                }                
            }

            // if 'instances' resource - also need to remove instance file if it has editor opened
            if (isFirst && resource instanceof NdDevGlobalStructuredInstanceResource) {
                // An open editor on the owning instance file is removed as well, remembering
                // whether the file was modified.
                NdDevInnovatorInstanceFileResource instanceFileResource = NdDevResourceManager.findInnovatorInstanceFileAncestor(resource);
                if (getEditorManager().findEditor(instanceFileResource) != null) {
                    getEditorManager().removeEditor(instanceFileResource);
                    instanceFileHadInput = true;
                    instanceFileWasModified = instanceFileResource.isModified();
                }
            }

            NdDevProjectResource oldProjectResource = getProjectManager2().getProjectResource();
            boolean isProjectOpen = (oldProjectResource != null);

            NdDevResource newResource = null;
            if (isProjectEntry(entry)) {
                if (entry instanceof NdPromProject) {
                    entry = ((NdPromProject)entry).getRomProject();
                }
                if (resource instanceof NdDevProjectResource) {
                    // update existing project
                    if (isProjectOpen && resource == oldProjectResource) {
                        
                        // save location and repository GUID of all open resources
                        NdDevResource[] projectEditorResources = getEditorManager().getOpenResources();
                        // When the open project is replaced, the locations and connection ids of
                        // all open editors are saved. The project is reopened, editors restored,
                        // and every previously open location opened again.
                        NdLocation[] oldLocations = new NdLocation[projectEditorResources.length];
                        NdDevRepositoryLocator[] repositoryGUIDs = new NdDevRepositoryLocator[projectEditorResources.length];
                        for (int j = 0; j < projectEditorResources.length; j++) {
                            NdDevResource projectEditorResource = projectEditorResources[j];
                            oldLocations[j] = projectEditorResource.getAbsoluteLocation();
                            repositoryGUIDs[j] = projectEditorResource.getRepositoryConnectionGUID();
                        }
                        PendingUpdate ctx = prepareEditors(resource);
                        // reopen to synchronize with repository contents
                        newResource = reopenProject((NdRomProject)entry);
                        // reopen editors on the new resources
                        restoreEditors(ctx, newResource);
                        // reopen whatever was open before the project was reopened
                        for (int j = 0; j < oldLocations.length; j++) {
                            ((NdDevRepositoryManager)getRepositoryManager()).openResourceAt(repositoryGUIDs[j], oldLocations[j]);
                        }
                    }
                    else {
                        newResource = resolveResource(entry);
                    }

                    // clear project that must be refreshed
                    Vector projectsToBeCleared = new Vector();
                    // Containers in the repository tree that hold a project at the entry's
                    // location are cleared, so they list it anew.
                    NdDevRepositoryRootResource oldRootResource = getResourceManager2().getRepositoryManager().getRootResource();
                    getResourceManager2().collectResourcesAtLocation(oldRootResource, entry.getLocation(), projectsToBeCleared);
                    for (int j = 0; j < projectsToBeCleared.size(); j++) {
                        NdDevResource resourceToBeCleared = (NdDevResource)projectsToBeCleared.elementAt(j);
                        if (resourceToBeCleared instanceof NdDevProjectResource)  {
                            NdDevProjectResource projectToBeCleared = (NdDevProjectResource)resourceToBeCleared;
                            if (projectToBeCleared.getParentResource() != null) {
                                projectToBeCleared.getParentResource().clearResources();
                            }
                        }
                    }

                }
                else {
                    // create the resource for the new project
                    newResource = createResourceForEntry(entry);
                }
            }
            else if (resource instanceof NdDevRepositoryFolderResource) {
                PendingUpdate ctx = prepareEditors(resource);

                // children are only reloaded if they were loaded before
                boolean childrenLoaded = resource.areResourcesLoaded();
                // Children are loaded on the new folder only if they were loaded on the old one.
                if (childrenLoaded) {
                    resource.clearResources();
                }
                newResource = resolveResource(entry);
                replaceResourceEditors(resource.getParentResource(), resource, newResource, modified, ctx);

                if (childrenLoaded) {
                    newResource.getResources();
                }

                if (!modified) {
                    NdDevResourceManager resourceManager = getBuilderContext().getResourceManager();
                    resourceManager.unloadResourceTree(newResource, false);    // unload new resource
                }
            }
            else {
                if (resource instanceof NdDevGlobalStructuredInstanceResource) {
                    // for instance resources, look the updated element up in the instantiation,
                    // then find or create the resource for it and move the editors over
                    NdDevGlobalStructuredInstanceResource oldInstanceResource = (NdDevGlobalStructuredInstanceResource)resource;

                    // find parent instantiation resource - do not get immediate parent, since it may also be
                    // an 'instances' resource
                    NdInstantiation instantiation = null;
                    // The instantiation comes from the nearest ancestor below the old project that
                    // is an instance file but not a sub-instance.
                    for (NdDevResource p = resource.getParentResource(); p != oldProjectResource; p = p.getParentResource()) {
                        if (p instanceof NdDevInnovatorInstanceFileResource) {
                            if (p instanceof NdDevGlobalStructuredInstanceResource) {
                                continue;
                            }
                            instantiation = ((NdDevInnovatorInstanceFileResource)p).getInstantiation();
                            break;
                        }
                    }
                    NdDevInnovatorInstanceFileResource instanceFileResource = NdDevResourceManager.findInnovatorInstanceFileAncestor(oldInstanceResource);
                    // The sub-instance's path within the instantiation is taken before the old
                    // resource is disposed; it is used to find the updated element.
                    String instantiationResourcePath = NdDevResourceManager.getSubInstancePath(instanceFileResource.getInstantiation(), oldInstanceResource);

                    PendingUpdate ctxInstance = null;
                    if (instanceFileHadInput) {
                        ctxInstance = prepareEditors(instanceFileResource);
                    }

                    PendingUpdate ctx = prepareEditors(oldInstanceResource);
                    oldInstanceResource.dispose();

                    NdInstantiationElement element = instantiation.lookup(instantiationResourcePath);
                    NdDevResourceManager resourceManager = getBuilderContext().getResourceManager();
                    newResource = resourceManager.findResourceForElement(oldProjectResource, element);
                    // An existing resource for the element only gets its editors restored; a new
                    // one is also swapped into the old one's place.
                    if (newResource == null) {
                        newResource = (NdDevGlobalStructuredInstanceResource)resourceManager.getResourceFactory().createInstantiationResource(element);
                        replaceResourceEditors(resource.getParentResource(), resource, newResource, modified, ctx);
                    }
                    else {
                        restoreEditors(ctx, newResource);
                    }
                    // The owning file's editors are restored only after the last resource.
                    if (isLast && instanceFileHadInput) {
                        restoreEditors(ctxInstance, instanceFileResource);
                    }
                }
                else {
                    PendingUpdate ctx = prepareEditors(resource);

                    newResource = createResource(entry, resource);
                    // A logically deleted replacement is not put into the tree.
                    boolean isDeletedEntry = (newResource != null && newResource.isLogicallyDeleted());
                    if (!isDeletedEntry) {
                        replaceResourceEditors(resource.getParentResource(), resource, newResource, modified, ctx);
                    }
                }

                // unload the new resources
                if (newResource != null && !modified) {
                    NdDevResourceManager resourceManager = getBuilderContext().getResourceManager();
                    resourceManager.unloadResourceTree(newResource, false);    // unload new resource
                    // An instance file that was open but unmodified is unloaded too.
                    if (instanceFileHadInput && !instanceFileWasModified) {
                        NdDevInnovatorInstanceFileResource newInstanceFileResource = NdDevResourceManager.findInnovatorInstanceFileAncestor(newResource);
                        if (newInstanceFileResource != null) {
                            resourceManager.unloadResourceTree(newInstanceFileResource, false);    // unload new resource
                        }
                    }
                }

            }

            if (newResource == null) {
                continue;
            }

            if (!newResource.isLogicallyDeleted()) {
                if (isCurrentFilter) {
                    // we set the filtered view to the new resource
                    getFilterManager().applyProjectFilter(newResource);
                }
                // Editors are reopened only when the builder arguments do not report offline mode.
                if (!getBuilderArgs().isOfflineMode()) {
                    // open last editors
                    if (isLast && activeEditor != null) {
                        if (!(newResource instanceof NdDevGlobalStructuredInstanceResource)) {
                            getEditorManager().restoreEditor(newResource);
                        }
                    }
                    if (isLast && instanceFileHadInput) {
                        NdDevInnovatorInstanceFileResource instanceFileResource = NdDevResourceManager.findInnovatorInstanceFileAncestor(newResource);
                        getEditorManager().restoreEditor(instanceFileResource);
                    }
                    // reopen the previously active resource at its location
                    if (isLast && activeResourceLocation != null) {
                        if (!(newResource instanceof NdDevGlobalStructuredInstanceResource)) {
                            // A project resource replacing itself stays the place to look. A
                            // resource inside the project means the repository manager reopens the
                            // location instead.
                            if (activeProjectResource != null) {
                                if (newResource instanceof NdDevProjectResource) {
                                    activeProjectResource = (NdDevProjectResource)newResource;
                                }
                                else if (getProjectManager2().isInProject(newResource)) {
                                    activeProjectResource = null;
                                }
                                if (activeProjectResource != null) {
                                    NdDevResource activeResource = activeProjectResource.findResourceByLocation(activeResourceLocation);
                                    getEditorManager().restoreEditor(activeResource);
                                }
                            }
                            else {
                                ((NdDevRepositoryManager)getRepositoryManager()).openResourceAt(activeResourceGUID, activeResourceLocation);
                            }
                        }
                    }
                }
            }
        }
    }


    @Override
    public void refreshResources(NdDevResource[] resources) {
        beginBatch();
        try {
            processResources(resources);
        } finally {
            endBatch();
        }
    }

    /**
     * Old (left) and new (right) editor input of one resource. refreshEditorsAfterBatch hands each
     * pair to the IDE so open editors follow the replacement.
     */
    static final class EditorInputPair {
        public final NdIdeEditorInput leftInput;
        public final NdIdeEditorInput rightInput;

        EditorInputPair(NdIdeEditorInput left, NdIdeEditorInput right) {
            leftInput = left;
            rightInput = right;
        }
    }

    /**
     * Editor input recorded for a resource, together with the resource's location.
     */
    private static final class ResourceEditorState
    {
        public final NdDevResource resource;
        /**
         * Captured at construction, so restoreEditors can find the replacement at the place the
         * old resource had.
         */
        public final NdLocation location;
        public final NdIdeEditorInput input;
        
        ResourceEditorState(NdDevResource resource, NdIdeEditorInput input)
        {
            this.resource = resource;
            this.location = resource.getAbsoluteLocation();
            this.input = input;
        }
    }    
    
    /**
     * Caches the storage container of the resource, records the editor inputs of the
     * editors open on it and on the other edited resources, and closes the open
     * top-level components.
     */
    private PendingUpdate prepareEditors(NdDevResource row)
    {
        PendingUpdate update = null;
        
        // Outside an enabled builder, nothing is recorded and null is returned, but the
        // synchronization and closing below still happen.
        if(row != null && getBuilderContext().getBuilderArgs().isEnabled())
        {
            // Cache the refresh object of the storage container
            cacheStorageContainer(row);

            // Save the editor state.
            NdDevResourceEditor[] editors = getBuilderContext().getTreeModel().getEditorsFor(row);
            NdHashMap entries = new NdHashMap(  Math.max(1, editors.length));
            ResourceEditorState state = null;
            if(editors.length > 0)
            {
                NdIdeEditorInput input = getEditorManager().getEditorInput(row);
                state = new ResourceEditorState(row, input);
                for(int i = 0; i < editors.length; i++) {
                    NdDevResource resource = editors[i].getEditedResource();
                    // Each other edited resource is recorded once. Those in a deleted container,
                    // or without a wrapped object, are skipped.
                    if(resource != row) 
                    {
                        if(entries.containsKey(resource))
                            continue;

                        boolean isDeleted = false;
                        NdDevResource parent = resource.getStorageContainer();
                        if(parent != null && parent.getRomEntry() != null)
                        {
                            NdWorkspaceEntry impl = parent.getRomEntry().getWorkspaceEntry();
                            if(impl != null && impl.isDeleted())
                                isDeleted = true;
                        }

                        // Skip resources whose container was deleted or that have no wrapped object
                        if(!isDeleted && resource.getWrappedObject() != null)
                        {
                            NdIdeEditorInput input1 = getEditorManager().getEditorInput(resource);
                            entries.put(resource, new ResourceEditorState(resource, input1));
                        }
                    }
                }
            }
            update = new PendingUpdate(state, entries);
        }

        // Only storage containers are synchronized, hosted or not. A synchronization failure is
        // logged and does not stop the update, so the recorded editor inputs are kept.
        if(row != null && autoSynchronize && row.isStorageContainer())
        {
            NdPromItem item = row.getPromItem();
            if(item != null && !item.isSynchronized())
            {
                try
                {
                    item.synchronize();
                }
                catch(NdRomException e)
                {
                    getInnovatorExceptionManager().logRepositoryError(e);
                }
            }
        }

        // Every component passed to attachToComponent is closed.
        Enumeration e3 = modelsByComponent.keys();
        while(e3.hasMoreElements())
            ((NdIdeTopLevelComponent)e3.nextElement()).close();

        return update;
    }
    
    /**
     * Caches the refresh object of the container that displays the resource. A repository root or
     * folder is its own container; a storage container with a parent uses the parent's container;
     * anything else uses its own. Each container is cached once per batch. For example, an item
     * inside folder D caches the storage container of D.
     */
    private void cacheStorageContainer(NdDevResource row)
    {
        NdDevResource container = row;
        if(container instanceof NdDevRepositoryRootResource || container instanceof NdDevRepositoryFolderResource)
        {
            // the resource itself is the container
        }
        else if(container.isStorageContainer() && container.getParentResource() != null)
            container = container.getParentResource().getStorageContainer();
        else
            container = container.getStorageContainer();
        
        if(!resourceCache.containsKey(container))
            resourceCache.put(container, NdBuilderIdeIntegration.getRefreshObject(container));        
    }
    
    private void collectResources(NdLocation location)
    {
        Vector rows = new Vector();
        findResources(location, rows);
        boolean isCurrent = true;
        for(int r = 0; r < rows.size(); r++)
        {
            NdDevResource dbRow = (NdDevResource)rows.elementAt(r);
            if(dbRow == null)
                continue;
        }
    }
        
    /**
     * Pairs the editor inputs recorded before a replacement with those of the resource passed in.
     * The primary pair is stored only when that resource has an input; the other recorded
     * resources are found again in the open project by location. Nothing is recorded without a
     * primary editor state or outside an enabled builder.
     */
    private void restoreEditors(PendingUpdate pendingUpdate, NdDevResource oldResource)
    {
        if(pendingUpdate == null || oldResource == null || pendingUpdate.context == null)
            return;
        
        ResourceEditorState resourceState = pendingUpdate.context;
        NdHashMap entries = pendingUpdate.entries;
        
        if(getBuilderContext().getBuilderArgs().isEnabled())
        {
            NdIdeEditorInput input = getEditorManager().getEditorInput(oldResource);
            if(input != null)
            {
                // Record the old and new input of the primary resource
                folderCache.put(resourceState.resource, new EditorInputPair(resourceState.input, input));
                
                // Record the old and new inputs of the other open editors
                Enumeration e2 = entries.elements();
                NdDevProjectResource projectResource = getProjectManager2().getProjectResource();
                while(e2.hasMoreElements())
                {
                    ResourceEditorState state2 = (ResourceEditorState)e2.nextElement();
                    NdDevResource resource2 = projectResource.findResourceByLocation(state2.location);
                    if(resource2 != null)
                    {
                        NdIdeEditorInput editorInput2 = getEditorManager().getEditorInput(resource2);
                        folderCache.put(state2.resource, new EditorInputPair(state2.input, editorInput2));
                    }
                }                
            }
        }        
    }    
    
    /**
     * Puts parentResource in place of newResource among the children of oldResource
     * and records the editor inputs for the replacement.
     */
    private void swapResource(NdDevResource oldResource, NdDevResource newResource, NdDevResource parentResource, PendingUpdate pendingUpdate)
    {
        replaceResourceEditors(oldResource, newResource, parentResource, false, pendingUpdate);
    }    
    
    /**
     * Puts parentResource in place of newResource among oldResource's children, keeping the
     * position when newResource is there and appending otherwise. Older versions move to
     * parentResource first. Null arguments, or a parentResource that already has a parent, end it
     * there. newResource is then disposed and a flag event fired. parentResource is unloaded
     * unless isReplaced, selection and project folder are updated, and editors restored.
     */
    private void replaceResourceEditors(NdDevResource oldResource, NdDevResource newResource, NdDevResource parentResource, boolean isReplaced, PendingUpdate pendingUpdate)
    {
        rekeyOlderVersions(newResource, parentResource);        
        if(newResource == null || parentResource == null || parentResource.getParentResource() != null)
            return;
        
        int n = oldResource.indexOf(newResource);
        if(n >= 0)
        {
            oldResource.replaceResource(newResource, parentResource);
            getResourceChannel().fireRemovalEvent(this, newResource);
        }
        else
            oldResource.addResource(parentResource);
        
        newResource.dispose();
        getResourceChannel().fireFlagEvent(this, parentResource, false);
                
        if(!isReplaced)
            getResourceManager2().unloadResource(parentResource);
        
        updateProjectReferences(newResource, parentResource);
        restoreEditors(pendingUpdate, parentResource);
    }    
    
    /**
     * The current selection and the project's folder reference follow the replacement; a
     * replacement that is not a project folder clears the folder reference.
     */
    private void updateProjectReferences(NdDevResource oldResource, NdDevResource newResource)
    {
        if(oldResource != null && oldResource == getSelectionManager().getCurrentResource())
            getSelectionManager().setCurrentResource(newResource);
        
        if(oldResource instanceof NdDevProjectFolderResource)
        {
            NdDevProjectResource projectResource = getProjectManager2().getProjectResource();
            if(projectResource != null && oldResource == projectResource.getProjectFolderResource())
            {
                if(newResource instanceof NdDevProjectFolderResource)
                    projectResource.setProjectFolderResource((NdDevProjectFolderResource)newResource);
                else
                    projectResource.setProjectFolderResource(null);                
            }
        }        
    }    
    
    /**
     * Asks the IDE editor component for the resource to refresh its status; the component must be
     * an editor component.
     */
    private void refreshEditorStatus(NdDevResource resource)
    {
        NdIdeEditorComponent editorComponent = (NdIdeEditorComponent)getBuilderContext()
            .getBuilderIntegration().getComponentFor(resource);
        NdIdeEditorActionsCallback actions = editorComponent.getEditorActionsCallback();
        if(actions != null)
            actions.refreshStatus();
    }

    /**
     * Only adapter editors are refreshed: the edited resource is set again and the tab and toolbar
     * refreshed, plus the IDE status in an enabled builder.
     */
    private void refreshEditor(NdDevResourceEditor editor)
    {
        if(editor == null || !(editor instanceof NdDevResourceEditorAdapter))
            return;

        NdDevResource editedResource = editor.getEditedResource();
        editor.setEditedResource(editedResource);
        ((NdDevResourceEditorAdapter)editor).onTabChanged();
        ((NdDevResourceEditorAdapter)editor).refreshToolbar();
        if(getBuilderArgs().isEnabled())
            refreshEditorStatus(editedResource);
    }
    
    /**
     * Responds to marker events by id. For id 1, every editor on each resource at the location is
     * refreshed. When the first resource is a sub-instance, its instance file's editors are
     * refreshed too. In an enabled builder, each resource's IDE status is refreshed later on the
     * Swing thread. Ids other than 0 and 1 are ignored.
     */
    protected void handleChange(MarkerEvent devMarkupEvent)
    {
        Vector rows = new Vector();
        
        NdLocation location = devMarkupEvent.getLocation();
        switch(devMarkupEvent.getId())
        {
        case 0:
            SwingUtilities.invokeLater(new Runnable()
            {

                public void run()
                {
                    collectResources(location);
                }
            });
            break;

        case 1:
            findResources(location, rows);
            boolean isCurrent = true;
            for(int r = 0; r < rows.size(); r++)
            {
                NdDevResource dbRow = (NdDevResource)rows.elementAt(r);
                if(dbRow == null)
                    continue;

                NdDevResourceEditor editors[] = getEditorManager().getEditorsFor(dbRow);
                for(int i = 0; i < editors.length; i++)
                    refreshEditor(editors[i]);

                if(isCurrent && (dbRow instanceof NdDevGlobalStructuredInstanceResource))
                {
                    NdDevInnovatorInstanceFileResource rootResource = NdDevResourceManager.findInnovatorInstanceFileAncestor(dbRow);
                    NdDevResourceEditor editors2[] = getEditorManager().getEditorsFor(rootResource);
                    for(int i = 0; i < editors2.length; i++)
                        refreshEditor(editors2[i]);
                }
                if(getBuilderArgs().isEnabled())
                {
                    final NdDevResource cached = dbRow;
                    SwingUtilities.invokeLater(new Runnable()
                    {

                        public void run()
                        {
                            refreshEditorStatus(cached);
                        }
                    });
                }
                isCurrent = false;
            }

            break;
        }
    }

    /**
     * Handles the event here, then in every extension context's versioning manager, each of which
     * is cast to NdDevVersioningManager.
     */
    @Override
    public void onMarkerChanged(MarkerEvent devMarkupEvent)
    {
        handleChange(devMarkupEvent);
        NdAdvisorBuilderContext children[] = getBuilderArgs().getExtensionRegistry().getContexts(getBuilderContext());
        for(int i = 0; i < children.length; i++)
        {
            NdDevVersioningManager child = (NdDevVersioningManager)children[i].getVersioning();
            child.handleChange(devMarkupEvent);
        }
    }
    
    private void findResources(NdLocation location, Vector rows)
    {
        getResourceManager2().collectResourcesForLocation(location, rows);
    }
        
    /**
     * Returns true if version control has a newer version of the specified entry than its working one.
     */
    @Override
    public boolean isEntryLocked(NdRomEntry dbEntry)
    {
        boolean isLocked = false;
        NdRepositoryVersionResultSet versionRS = getEntryVersions(dbEntry);
        if(versionRS != null)
            isLocked = hasVersions(versionRS);
        return isLocked;
    }
    
    /**
     * Reports the specified exception to the error handling system
     */
    @Override
    public void reportRepositoryError(NdRepositoryException repExc, String operationTitle, String opName)
    {
        // Shows a repository failure. With error locations, a message of the title and the
        // processed error text is shown. A name conflict clears confirmCheckIn, so no refresh
        // follows the check-in, and warns with the conflicting names. An SCM connection failure
        // warns and switches offline only while isOfflineMode() is true. Anything else is shown
        // directly.
        NdRepositoryEntry conflictingEntries[] = null;
        Object errorLocations = repExc instanceof NdRepositoryVersionException ? ((NdRepositoryVersionException)repExc).getLocations() : null;
        if(errorLocations != null)
        {
            StringBuffer message = new StringBuffer();
            message.append(operationTitle);
            message.append(":\n\n");
            if(!(repExc instanceof NdRepositoryVersionNameConflictException))
            {
                String errorCode = NdRepositorySupport.processErrorMessageInRepositoryException(repExc);
                if(errorCode != null)
                    message.append(errorCode);
            }
            showException(new NdDevInnovatorException(message.toString(), repExc));            
        } 
        else
        {
            Throwable cause = repExc.getSourceThrowable();
            if((cause instanceof NdRepositoryVersionNameConflictException) || (repExc instanceof NdRepositoryVersionNameConflictException))
            {
                confirmCheckIn = false;
                if(repExc instanceof NdRepositoryVersionNameConflictException)
                    conflictingEntries = ((NdRepositoryVersionNameConflictException)repExc).getConflictingEntries();
                else
                    conflictingEntries = ((NdRepositoryVersionNameConflictException)cause).getConflictingEntries();
                String items = "";
                try
                {
                    if(conflictingEntries != null && conflictingEntries.length > 0)
                    {
                        for(int i = 0; i < conflictingEntries.length; i++)
                        {
                            // Names are quoted and comma-separated: entries a and b give "a","b"
                            // in the message. A failure reading names leaves the list as far as it
                            // got.
                            items = items + "\"";
                            items = items + conflictingEntries[i].getName();
                            items = items + "\"";
                            if(i != conflictingEntries.length - 1)
                                items = items + ",";
                        }

                    }
                }
                catch(NdRepositoryException e)
                {
                }
                getDialogFactory().showWarningDialog(getBuilderFrame(), NdStrings.getFormattedString("EntriesAlreadyExistInVersiongSystemRenameAndPerformAgain", items, opName));
                
            } 
            else
            if(cause instanceof NdRepositoryVersionScmConnectionException)
            {
                if(isOfflineMode())
                    showOfflineWarning(repExc.getMessage());
            } 
            else
            {
                showException(repExc);
            }
        }        
    }
    
    /**
     * Handles an exception thrown while performing a versioning command on the entry.
     */
    private void handleCommandException(NdRomException repEx, CommandItem command, NdRomEntry entry)
    {
        handleCommandError(repEx, command, ProjectPathUtil.getEntryPath(entry));
    }

    /**
     * Recoverable connection failures switch to offline work. Repository exceptions are reported
     * with "ErrorPerformingCommand" and the command label, and anything else is shown.
     */
    private void handleCommandError(NdRomException repEx, CommandItem command, String absoluteLocation)
    {
        final Exception underlying = (Exception)repEx.getException();
        if(isRecoverableError(repEx))
        {
            handleConnectionError(repEx);
        } 
        else if(underlying instanceof NdRepositoryException)
        {        
            String label = command.getLabel();
            String title = NdStrings.getFormattedString("ErrorPerformingCommand", label);
            
            reportRepositoryError((NdRepositoryException)underlying, title, label);
        }
        else
            showException(repEx);
    }
    
    /**
     * Switches to offline mode when the SCM server cannot be reached, otherwise
     * rethrows the exception wrapped in a runtime exception.
     */
    public void handleVersioningInfoException(NdRomException repEx, NdRomEntry parent)
    {
        NdBaseObject.use(parent);
        if(isRecoverableError(repEx))
            handleConnectionError(repEx);
        else
            throw new NdWrappedRuntimeException(repEx);
    }
    
    /**
     * Returns true if the exception was caused by a failed connection
     * to the SCM server.
     */
    @Override
    public boolean isRecoverableError(NdRomException repEx)
    {
        // Looks for an SCM connection failure in several places: the wrapped exception, its
        // source, and the exception's own source. For a factory exception it follows the chain of
        // causes through InvocationTargetException and the wrapper types, stopping at the first
        // other type. For example, factory, then InvocationTargetException, then an SCM connection
        // failure counts as recoverable.
        Throwable cause = (Exception)repEx.getException();
        if((cause instanceof NdRepositoryVersionScmConnectionException))
            return true;
        if((cause instanceof NdRepositoryException) && ((NdRepositoryException)cause).getSourceThrowable()instanceof NdRepositoryVersionScmConnectionException)
            return true;
        cause = repEx.getSourceThrowable();
        if((cause instanceof NdRepositoryVersionScmConnectionException))
            return true;
        if(cause instanceof NdRepositoryFactoryException)
        {
            cause = ((NdRepositoryFactoryException)cause).getSourceThrowable();
            while(cause != null) 
            {
                if((cause instanceof NdRepositoryVersionScmConnectionException))
                    return true;
                if(cause instanceof InvocationTargetException)
                    cause = ((InvocationTargetException)cause).getTargetException();
                else if(cause instanceof NdWrappedException)
                    cause = ((NdWrappedException)cause).getSourceThrowable();
                else if(cause instanceof NdWrappedRuntimeException)
                    cause = ((NdWrappedRuntimeException)cause).getSourceThrowable();
                else
                    break;
            }
        }        
        return false;
    }

    /**
     * Logs the failure, then warns and switches to offline work.
     */
    private void handleConnectionError(NdRomException repEx)
    {
        // Log the exception
        getBuilderContext().getQueryManager().logFailure(repEx);
        
        // Warn the user and switch the connection manager
        showOfflineWarning(repEx.getMessage());
    }
    
    /**
     * Switches to offline work. While isOfflineMode() is true it is set false. The user is warned
     * with the message, or a generic one when it is blank. A new connection manager is built from
     * the session's connection and a refresh scheduled. An enabled builder also refreshes the
     * session status later. A repository failure while switching is shown.
     */
    private void showOfflineWarning(String message)
    {
        try
        {
            if(isOfflineMode())
                setOfflineMode(false);
            String tip;
            if(message == null || message.trim().length() == 0)
                tip = NdStrings.getString("ErrorGettingVersioningInformationSCMError");
            else
                tip = NdStrings.getString("UnableToConnectToSCMServerWillWorkOffline") + "\n\n" + message;
            getDialogFactory().showWarningDialog(getBuilderFrame(), tip);
            NdRomConnectionManager repositoryManager = NdRomFactory.newRepositoryConnectionManager((NdWorkspaceConnection)getRepositoryManager().getRepositorySession().getRepositoryConnection());
            getRepositoryManager().setConnectionManager(repositoryManager);
            scheduleRefresh();
            if(getBuilderContext().getBuilderArgs().isEnabled())
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        getRepositoryManager().getRepositorySession().refreshStatus();
                    }
                });    
            }            
        }
        catch(NdRomException repEx)
        {
            showException(repEx);
        }        
    }    
    
    /**
     * Returns the versioning commands.
     */
    private NdDevVersioningCommandsBase getCommands()
    {
        return getCommandManager2().getVersioningCommands();
    }
    
    /**
     * Delegates to the IDE versioning manager.
     */
    public boolean isManaged(NdIdeResource ideResource)
    {
        return ideVersioningManager.isManaged(ideResource);
    }

    /**
     * Delegates to the IDE versioning manager.
     */
    @Override
    public boolean isEntryEditable(NdRomEntry entry)
    {
        return ideVersioningManager.isEntryEditable(entry);
    }   

    /**
     * Delegates to the IDE versioning manager.
     */    
    public boolean hasVersions(NdRepositoryVersionResultSet resultSet)
    {
        return ideVersioningManager.hasVersions(resultSet);
    }
    
    /**
     * Convenience method to report repository exceptions to exception handling
     * system
     */
    public void logException(NdRomException repEx)
    {
        getBuilderContext().getQueryManager().logFailure(repEx);
    }

    /**
     * Convenience method to report repository exceptions to exception handling
     * system
     */
    public void logException(NdRomException repEx, NdIdeResource resource)
    {
        ((NdDevResource)resource).logException(repEx);
    }

    /**
     * Convenience method to log repository exceptions to the  
     * innovator exception manager
     */
    public void logErrors(NdRomException repEx)
    {
        getInnovatorExceptionManager().logRepositoryError(repEx);
    }
    
    /**
     * Convenience method to log repository exceptions for the given resource
     * to the innovator exception manager
     */
    public void logErrors(NdRomException repEx, NdIdeResource resource)
    {
        getInnovatorExceptionManager().logResourceError(repEx, (NdDevResource)resource);
    }

    /**
     * Records the missing folder chain. The first call stores the resource's name, later calls the
     * resources themselves, and the climb continues while the parent is missing too. Returns the
     * first existing ancestor, or the topmost resource. Parents are cast to folder resources.
     */
    private NdDevResource buildResourcePath(NdDevResource resource, Vector resourceChain)
    {
        if(resourceChain.isEmpty())
            resourceChain.addElement(resource.getName());
        else
            resourceChain.insertElementAt(resource, resourceChain.size());
        if(resource.getParentResource() != null)
        {
            if(isFolderMissing((NdDevRepositoryFolderResource)resource.getParentResource()))
                return buildResourcePath(resource.getParentResource(), resourceChain);
            else
                return resource.getParentResource();
        } 
        else
        {
            return resource;
        }
    }
    
    /**
     * True when the repository has no entry at the resource's location, returns no status for it,
     * or marks it globally deleted. The repository root, a resource without an entry and a failed
     * lookup (which is shown) give false.
     */
    private boolean isFolderMissing(NdDevResource resource)
    {
        if(resource instanceof NdDevRepositoryRootResource)
            return false;
        NdRomEntry dbEntry = resource.getRomEntry();
        if(dbEntry != null)
        {
            NdWorkspaceVersionManager session = dbEntry.getWorkspace().getWorkspaceVersionManager();
            try
            {
                NdRepositoryEntry repEntry = NdRepositorySupport.lookupEntry(dbEntry.getWorkspace(), resource.getAbsoluteLocation());
                if(repEntry == null)
                    return true;
                NdRepositoryVersionResultSet resultSet = session.getStatusInfos(new NdRepositoryEntry[] {
                    repEntry
                })[0];
                if(resultSet == null)
                    return true;
                if(!resultSet.isGloballyDeleted())
                    return false;
                else
                    return true;
            }
            catch(NdRepositoryException exc)
            {
                showException(exc);
            }
        }
        return false;        
    }    
        
    /**
     * Depth-first names of leaf items created locally by this user, not checked out and not
     * globally deleted; the vector passed in is returned.
     */
    public Vector collectUncheckedOutNames(Vector names, NdDevResource resource) 
    {
        NdDevResource resources[] = resource.getResources();
        NdDevResource child;
        if(resources != null)
        {
            for(int i = 0; i < resources.length; i++)
            {
                child = resources[i];
                if(child instanceof NdDevRepositoryFolderResource)
                {
                    collectUncheckedOutNames(names, child);
                    continue;
                }
                NdRepositoryVersionResultSet resultSet = getIdeVersionResultSet(child);
                NdRepositoryEntryLockInfo lockInfo = getLockInfo(child);
                if(resultSet != null && NdRepositorySupport.isNotCheckedOut(lockInfo) && !resultSet.isGloballyDeleted() && NdRepositorySupport.isLocallyCreatedByThisUser(resultSet))
                    names.addElement(child.getName());
            }
        }

        return names;        
    }
    
    private void runBusyWhile(Runnable runnable)
    {
        if(getBuilderArgs().isEnabled())
            getBuilderArgs().getHost().getHostCallback().showBusyWhile(new Runnable() 
            {
                public void run() 
                {
                    runnable.run();
                }
            });
        else
            runnable.run();
    }

    /**
     * Runs a project refresh at the end of the outermost batch: it replaces the repository project
     * when one is pending, then updates editors, views, breakpoints and explorer items.
     */
    private void refreshEditorsAfterBatch() {
        NdPromProject originalProject = null;
        // A project awaiting replacement is bracketed by the repository's begin and end calls.
        // Without a previously open project, the replacement ends at once and nothing else is
        // refreshed.
        if (promProject != null) {
            NdDevProjectResource prevProject = getProjectManager2().getProjectResource();
            if (prevProject != null) {
                originalProject = prevProject.getPromProject();
            }
            try {
                getBuilderArgs().getRepository().beginReplaceProject(promProject, originalProject);
            } catch (NdRomException e) {
                getBuilderContext().getQueryManager().reportException(e);
            }
            if (originalProject == null) {
                try {
                    getBuilderArgs().getRepository().endReplaceProject(promProject, originalProject);
                } catch (NdRomException e) {
                    getBuilderContext().getQueryManager().reportException(e);
                }
                return;
            }
        }
        try {
            NdIdeIntegrationContextActionsCallback callback = getBuilderContext().getBuilderIntegration().getActionsCallback();
            if (callback != null) {
                // Each recorded old/new editor input pair is handed to the IDE.
                for (Enumeration en = folderCache.elements(); en.hasMoreElements();) {
                    EditorInputPair inputs = (EditorInputPair) en.nextElement();
                    callback.updateEditorInput(inputs.leftInput, inputs.rightInput);
                }
            }
            // The components whose close was handed here during the batch (attachToComponent) are
            // closed now: views always, editors unless their model is in folderCache, because
            // their input was already updated above.
            for (Enumeration en = modelsByComponent.keys(); en.hasMoreElements();) {
                NdIdeTopLevelComponent component = (NdIdeTopLevelComponent) en.nextElement();
                if (component instanceof NdIdeViewComponent) {
                    getTreeModel().registerTopLevel(component);
                    continue;
                }
                if (component instanceof NdIdeEditorComponent) {
                    Object model = modelsByComponent.get(component);
                    if (!folderCache.containsKey(model)) {
                        getTreeModel().registerTopLevel(component);
                    }
                }
            }
            if (callback != null) {
                // Breakpoints, and the explorer items of every cached container, are refreshed
                // only when the IDE callback exists.
                NdIdeBreakpointActionsCallback breakpointCallback = getBuilderContext().getBuilderIntegration().getLaunchManager().getBreakpointManager().getBreakpointActionsCallback();
                if (breakpointCallback != null) {
                    breakpointCallback.refreshAllBreakpoints();
                }
                for (Enumeration en = resourceCache.elements(); en.hasMoreElements();) {
                    NdBuilderIdeIntegration.refreshExplorerItems(en.nextElement(), callback, true, true, true);
                }
            }
        } finally {
            // The replacement is ended unless the original project is the pending one. In that
            // case, when the IDE callback exists, an error message is logged that the project
            // could not be refreshed.
            if (promProject != null) {
                if (originalProject != promProject) {
                    try {
                        getBuilderArgs().getRepository().endReplaceProject(promProject, originalProject);
                    } catch (NdRomException e) {
                        getBuilderContext().getQueryManager().reportException(e);
                    }
                } else if (getBuilderContext().getBuilderIntegration().getActionsCallback() != null) {
                    getBuilderContext().getBuilderIntegration().getActionsCallback().logErrorMessages(new NdIdeMessage[] {
                        new NdIdeMessage(NdStrings.getString("FailedToRefreshProject", getProjectManager2().getProjectResource().getName()), null)
                    });
                }
            }
        }
    }

    /**
     * Resource panel of the folder's Cancel Check Out: cancels the check-outs of the resources
     * the user picked (checkOut hands on to checkIn2), those marked logically deleted in one call.
     */
    private static class CancelCheckOutPanel extends NdDevThreeStateTreeResourcePanel {

        private final NdDevVersioningManager manager;

        CancelCheckOutPanel(NdDevVersioningManager manager, NdAdvisorBuilderContext context, String title, NdDevResource resource, NdDevResource[] parents) {
            super(context, title, resource, parents);
            this.manager = manager;
        }

        @Override
        public void onResourcesChanged(NdDevResource result, NdDevResource[] resources, String selectedPath, boolean cancelled, boolean add) {
            // Logically deleted resources are collected so their checkouts can be cancelled in a
            // single call. All others are cancelled one at a time.
            Vector unlockedResources = new Vector();
            for (int i = 0; i < resources.length; i++) {
                if (resources[i].isLogicallyDeleted()) {
                    unlockedResources.addElement(resources[i]);
                } else {
                    // Resources that are not logically deleted go through checkOut, which
                    // validates, cancels and reloads each one separately.
                    manager.checkOut(resources[i]);
                }
            }
            if (unlockedResources.size() > 0) {
                NdDevResource[] resourceArray = new NdDevResource[unlockedResources.size()];
                unlockedResources.copyInto(resourceArray);
                try {
                    manager.cancelCheckOutResources(resourceArray);
                } catch (NdRomException e) {
                    // Repository failures escape as runtime exceptions.
                    throw new NdWrappedRuntimeException(e);
                }
            }
        }
    }

    /**
     * Resource panel of the folder's Check Out: checks out the resources the user picked
     * (unlockResource), while versioning is online.
     */
    private static class CheckOutSelectionPanel extends NdDevThreeStateTreeResourcePanel {

        private final NdDevVersioningManager manager;

        CheckOutSelectionPanel(NdDevVersioningManager manager, NdAdvisorBuilderContext context, String title, NdDevResource resource, NdDevResource[] parentResource) {
            super(context, title, resource, parentResource);
            this.manager = manager;
        }

        @Override
        public void onResourcesChanged(NdDevResource result, NdDevResource[] resources, String selectedPath, boolean cancelled, boolean add) {
            // The busy cursor is shown before any resource is checked out.
            manager.showBusyCursor2();
            // The online mode is tested before each resource, so nothing is checked out offline.
            // The loop also stops as soon as the connection is lost.
            for (int i = 0; i < resources.length && manager.isOfflineMode(); i++) {
                manager.unlockResource(resources[i]);
            }
        }
    }
}
