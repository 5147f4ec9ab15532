package com.quarilix.devtools.iwb;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.ide.NdIdeVersioningManagerBase;
import com.quarilix.repository.base.NdFinalWorkspaceListener;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionException;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.base.NdWorkspaceDirectory;
import com.quarilix.repository.base.NdWorkspaceEntry;
import com.quarilix.repository.base.NdWorkspaceEntryIsDetachedException;
import com.quarilix.repository.base.NdWorkspaceEntryNotUpToDateException;
import com.quarilix.repository.base.NdWorkspaceItem;
import com.quarilix.repository.base.internal.NdInternalWorkspace;
import com.quarilix.repository.base.internal.NdInternalWorkspaceEntry;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdPromItem;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomEntrySet;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomExplicitEntrySet;
import com.quarilix.template.repository.NdRomImplicitEntrySet;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.template.repository.objects.NdPromInstance;
import com.quarilix.template.repository.util.NdPromInstanceUtil;
import com.quarilix.template.repository.util.ProjectPathUtil;
import java.util.Vector;
import javax.swing.JButton;

/**
 * Runs repository check-in, check-out, delete and compare for dev resources. Each public operation
 * wraps its work in beginBatch and endBatch, with endBatch in a finally block so the batch is
 * closed even when the work throws.
 */
public class NdDevVersioningManager extends NdDevVersioningManagerBase implements NdFinalWorkspaceListener,
        NdIdeVersioningManagerBase.NdIdeVersioningManagerContext {
    /**
     * Resolves the versioning directory for each entry, and is built with this manager as its
     * context.
     */
    private NdIdeVersioningManagerBase ideVersioningManager = new NdIdeVersioningManagerBase(this);

    private NdRomExplicitEntrySet buildEntrySet(NdDevResource se, NdDevResource[] items) {
        boolean singleElement = false;
        NdRomEntry entry = se.getRomEntry();
        try {
            NdRomDirectory current;
            // A directory entry is its own base and marks the set as single-element. Any other
            // entry is placed under its parent directory.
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

    private NdRomEntry[] toRomEntries(NdDevResource[] srcItems) {
        NdRomEntry[] entries = new NdRomEntry[srcItems.length];
        for (int i = 0; i < srcItems.length; i++)
            entries[i] = srcItems[i].getRomEntry();
        return entries;
    }

    @Override
    public void labelResource(NdDevResource se, String label) {
        // Labels by checking the resource in alone, as its own main resource, without saving
        // controls.
        checkInSingle(se, se, label, false);
    }

    public void checkInSingle(NdDevResource mainres, NdDevResource se, String label, boolean saveControls) {
        checkInLocked(mainres, new NdDevResource[]{se}, label, saveControls);
    }

    private void checkInResources(NdDevResource mainres, NdDevResource[] aItems, String label, boolean saveControls) {
        // The items are committed as one set before any per-item work, so sub-instance check-ins
        // and notifications follow the main commit.
        checkInEntries(mainres, aItems, label);
        for (int i = 0; i < aItems.length; i++) {
            NdDevResource item = aItems[i];
            if (saveControls && item instanceof NdDevInnovatorInstanceFileResource) {
                try {
                    NdPromItem promItem = ((NdDevInnovatorInstanceFileResource) item).getPromItem();
                    if (promItem == null)
                        return;
                    NdPromInstanceUtil.checkInExternalInstances((NdPromInstance) promItem.getItemContent(), label);
                } catch (NdRomException ex) {
                    handleCommandException(ex, getCommands().getCheckInOperation(), item.getRomEntry());
                }
            }
            // Sub-instances are checked in only under a repository folder. Deleted project items,
            // and items whose workspace entry is missing or deleted, are skipped.
            if (mainres instanceof NdDevRepositoryFolderResource) {
                if (item instanceof NdDevInnovatorInstanceFileResource)
                    checkInSubInstances(item, label, false, saveControls);
                else if (item instanceof NdDevRepositoryItemResource && !(item instanceof NdDevDeletedProjectItemResource)) {
                    NdRomEntry itemEntry = ((NdDevRepositoryItemResource) item).getRomEntry();
                    if (itemEntry != null && itemEntry.getWorkspaceEntry() != null && !itemEntry.getWorkspaceEntry().isDeleted())
                        checkInSubInstances(item, label, true, true);
                }
            }
            // Each item is notified with 1 regardless of offline mode, unlike the main resource in
            // checkInEntries.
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

    private void checkInEntries(NdDevResource mainres, NdDevResource[] aItems, String label) {
        // When no entry set can be built, nothing is committed or notified.
        NdRomExplicitEntrySet entrySet = buildEntrySet(mainres, aItems);
        if (entrySet == null)
            return;
        commitCheckIn(mainres.getRomEntry(), entrySet, label);
        // The main resource is notified with 1 in offline mode and with 0 otherwise.
        if (getBuilderArgs().isOffline())
            notifyLocationChanged(mainres, 1);
        else
            notifyLocationChanged(mainres, 0);
    }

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

    private void commitCheckIn(NdRomEntry mainres, NdRomEntrySet entrySet, String label) {
        try {
            NdRomVersioningDirectory destination = ideVersioningManager.getVersioningDirectory(mainres);
            // A non-editable prom directory ends the check-in silently, with no dialog and no
            // exception.
            if (destination instanceof NdPromDirectory && !isEntryEditable(destination))
                return;
            // Offline is taken from the workspace type, not from the builder arguments, because
            // the lock check below casts the entry to NdInternalWorkspaceEntry when offline is
            // true. No other workspace type may reach that cast.
            boolean offline = mainres.getWorkspace() instanceof NdInternalWorkspace;
            // A check-in into a project directory is refused with an error dialog when nothing
            // under the entry is checked out by this user. The lock walk runs first, and its
            // exception goes to the check-in handler below.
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
                // The cast requires the returned array itself to be an NdWorkspaceEntry[] at
                // runtime. An Object[] holding such entries would still throw ClassCastException.
                NdWorkspaceEntry[] children = (NdWorkspaceEntry[]) ((NdWorkspaceDirectory) mainres).getRepositoryEntries();
                for (int i = 0; i < children.length; i++) {
                    // The walk stops at the first child checked out by this user, so the result is
                    // true only when nothing below is checked out by them. An empty directory, or
                    // an entry that is neither item nor directory, yields true.
                    isNotCheckedOut = isNotCheckedOutByUser(children[i], offline);
                    if (!isNotCheckedOut)
                        return isNotCheckedOut;
                }
            }
        } catch (NdRepositoryException ex) {
            // Repository errors are rewrapped so callers handle only NdRomException.
            throw new NdRomException(ex);
        }
        return isNotCheckedOut;
    }

    private void checkOutWithDialog(NdDevResource mainres) {
        // Nothing happens while the version manager is offline, or for a resource that is neither
        // a storage container nor a repository folder.
        if (!mainres.getRomEntry().getWorkspace().isVersionManagerOnline())
            return;
        if (!mainres.isStorageContainer() && !(mainres instanceof NdDevRepositoryFolderResource))
            return;

        showBusyCursor();
        // A resource in the active project's folder of any open context needs the user to accept
        // that unsaved changes will be lost.
        if (isProjectResource(mainres)) {
            String message = NdStrings.getString("UnsavedChangesWillBeLost");
            // Answers -1 and 2 both abort and restore the cursor. Any other answer goes on with
            // the check-out.
            switch (getDialogFactory().showOkCancelDialog(getBuilderFrame(), message)) {
                case -1:
                case 2: {
                    showDefaultCursor();
                    return;
                }
                default: {
                    break;
                }
            }
        }
        // Folders go through a selection dialog of their candidate items. Any other storage
        // container is checked out directly through unlockResource.
        if (mainres instanceof NdDevRepositoryFolderResource) {
            Vector items = new Vector();
            excludeLocked(items, (NdDevRepositoryFolderResource) mainres);
            // The selection dialog is offered only in offline mode. Online, the method returns
            // once candidates are collected.
            if (!isOfflineMode())
                return;
            // With no candidates the user is told so and nothing is checked out.
            if (items.size() == 0) {
                getDialogFactory().showInformationDialog(getBuilderFrame(),
                        NdStrings.getFormattedString("NoItemsAvailableForCheckOutIn", mainres.getNameContent().toString()));
                showDefaultCursor();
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
            int answer = getDialogFactory().showEditorDialog(getBuilderContext().getMainFrame(), panel, checkOutTitle2, null, 2, options, button);
            // Index 0 is the check-out button, the first entry of options. Any other answer leaves
            // the selection unapplied.
            if (answer == 0) {
                applyCheckOutSelection(panel);
                panel.dispose();
            }
        } else
            unlockResource(mainres);
    }

    private void applyCheckOutSelection(final NdDevThreeStateTreeResourcePanel panel) {
        final boolean isRequiredState = true;
        // Applies the dialog's choices by processing the whole tree from its root with the
        // required state set.
        panel.processNode(panel.getRootNode(), isRequiredState, null);
    }

    @Override
    public void labelFolder(NdDevRepositoryFolderResource mainres, String label) {
        beginBatch();
        try {
            NdRomVersioningDirectory directory = mainres.getDirectory();
            // The whole folder directory is checked in as an implicit set, and the folder is
            // notified with 1 whatever the offline mode.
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

    @Override
    public Vector excludeLocked(Vector buffer, NdDevRepositoryFolderResource folder) {
        NdDevResource[] children = folder.getResources();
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

    @Override
    public void unlockResource(NdDevResource mainres) {
        // A folder that no longer exists asks for confirmation first, and cancelling or closing
        // the dialog changes nothing. The check-out then runs with reload.
        if (isFolderMissing(mainres)) {
            NdDialogFactory dialogFactory = getDialogFactory();
            String message = NdStrings.getFormattedString("HasBeenDeletedByAnotheruserPreceedgToDeleteItInTheWorkspace", mainres.getName());
            switch (dialogFactory.showOkCancelDialog(getBuilderFrame(), message)) {
                case -1:
                case 2: {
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
     * Checks out the entry of the resource's storage container. A container without an entry skips
     * the check-out, but the reload below still runs.
     */
    private void releaseResourceImpl(NdDevResource mainres, boolean reload) {
        NdDevResource folder = mainres.getStorageContainer();
        NdRomEntry folderEntry = getContainerRomEntry(folder);
        if (folderEntry != null) {
            unlockEntry(folderEntry);
        }
        if (reload) {
            // After the reload, the location is notified only if the resource is now checked out
            // by this user.
            collectOutdatedStatus(mainres, false);
            NdRepositoryEntryLockInfo lockInfo = getLockInfo(mainres);
            if (lockInfo != null && NdRepositorySupport.isCheckedOutByThisUser(lockInfo))
                notifyLocationChanged(mainres, 0);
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

    private void performCheckOut(NdRomEntry mainres) {
        // The entry set is built once, and the retry below reuses it.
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
                        // Only the first not-up-to-date exception is acted on. The method then
                        // returns whether or not the retry succeeds, and the remaining nested
                        // exceptions are not reported.
                        if (exception instanceof NdWorkspaceEntryNotUpToDateException) {
                            try {
                                // Without server sync no retry is made. This exception is caught
                                // just below and reported through the check-out handler with a
                                // message recommending a refresh.
                                if (!isSyncedWithServer())
                                    throw new NdRomException(NdStrings.getString("FoundOutdatedWorkspaceStateRefreshIsRecommended") + " " + exception.getMessage());
                                // The stale workspace entry is updated first, then the editable
                                // check and the check-out are repeated once.
                                updateWorkspaceEntry(mainres);
                                if (destination instanceof NdPromDirectory && !isEntryEditable(destination))
                                    return;
                                destination.checkOut(entrySet);
                            } catch (NdRomException ex2) {
                                // An entry deleted in the meantime is reported in an information
                                // dialog rather than as a command error.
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
                            return;
                        }
                    }
                }
            }
            // Detached entries fail the check-out silently.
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

    @Override
    public boolean isLockable(NdDevResource item) {
        // This test comes before the folder test, so in offline mode even a folder whose workspace
        // entry is not accessible is not lockable.
        if (getBuilderArgs().isOffline() && !item.isWorkspaceEntryAccessible()) {
            return false;
        }
        if (item instanceof NdDevRepositoryFolderResource)
            return true;
        // While the repository manager holds a current lock, every item counts as lockable and
        // entry protection is not consulted.
        if (getRepositoryManager().getCurrentLock() != null && getRepositoryManager().isLockHeld())
            return true;

        NdRomEntry entry = item.getRomEntry();
        // An item without a rom entry is never lockable. A failure reading protection is reported
        // and treated as not lockable.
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

    private void refreshAllContexts() {
        NdAdvisorBuilderContext builderContext = getBuilderContext();
        builderContext.getTreeModel().refreshTree();
        NdAdvisorBuilderContext childContexts[] = getBuilderArgs().getContextProvider().getChildContexts(getBuilderContext());
        for (int i = 0; i < childContexts.length; i++) {
            NdAdvisorBuilderContext childContext = childContexts[i];
            childContext.getTreeModel().refreshTree();
        }
    }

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

    private static boolean isProjectLocation(NdAdvisorBuilderContext context, NdLocation folderLocation) {
        NdDevProjectResource activeProject = context.getResources().getProjectResource();
        if (activeProject == null)
            return false;
        boolean bProject = false;
        // A location counts as a project only when it is the active project's storage folder and
        // the context holds at least one item.
        if (folderLocation.equals(activeProject.getStorageContainerAbsoluteLocation()) && context.getResources().getItems().length > 0)
            bProject = true;
        return bProject;
    }

    private static boolean isProjectResource(NdDevResource mainres) {
        // The main context is asked first, then each child context until one matches.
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

    private boolean checkFolderOwnership(NdDevRepositoryFolderResource mainres) {
        if (mainres == null)
            return false;
        NdRepositoryVersionResultSet resultSet = getIdeVersionResultSet(mainres);
        NdRepositoryEntryLockInfo lockInfo = getLockInfo(mainres);
        // Missing version data or missing lock info counts as not owned.
        if (resultSet == null || lockInfo == null)
            return false;
        // A folder created locally or already checked out by this user is owned without asking.
        // Otherwise the user is asked, and on confirmation the folder's container is checked out
        // without reload.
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

    private void checkInRenamedFolder(NdDevRepositoryFolderResource mainres) {
        if (mainres == null)
            return;
        NdRepositoryVersionResultSet resultSet = getIdeVersionResultSet(mainres);
        NdRepositoryEntryLockInfo lockInfo = getLockInfo(mainres);
        // Folders without version data, or created locally by this user, are not checked in.
        // Others are checked in under the automatic rename label.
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

    private void deleteResourceImpl(NdDevResource mainres) {
        // Nothing is deleted while the version manager is offline or when the container has no rom
        // entry.
        if (!mainres.getRomEntry().getWorkspace().isVersionManagerOnline())
            return;
        NdDevResource folder = mainres.getStorageContainer();
        NdRomEntry folderEntry = getContainerRomEntry(folder);
        if (folderEntry == null)
            return;
        try {
            // Only repository folders and storage containers are deleted; other resources do
            // nothing. The deletion is announced and a refresh is scheduled only after delete
            // returns normally.
            if (mainres instanceof NdDevRepositoryFolderResource) {
                // The cast requires a repository folder's container entry to be a directory.
                NdRomImplicitEntrySet entrySet = new NdRomImplicitEntrySet((NdRomDirectory) folderEntry, true, true);
                NdRomVersioningDirectory destination = ideVersioningManager.getVersioningDirectory(folderEntry);
                destination.delete(entrySet);
                getWorkspaceNotifier().notifyDeleted(mainres);
                scheduleRefresh();
            } else if (mainres.isStorageContainer()) {
                NdRomExplicitEntrySet entrySet = getExplicitEntrySet(folderEntry);
                NdRomVersioningDirectory destination = ideVersioningManager.getVersioningDirectory(folderEntry);
                destination.delete(entrySet);
                getWorkspaceNotifier().notifyDeleted(mainres);
                scheduleRefresh();
            }
        } catch (NdRomException ex) {
            // Failures are reported against the container entry, not against the resource.
            handleCommandException(ex, getCommandManager().getCommandProvider().getDeleteOperation(), folderEntry);
        }
    }

    @Override
    public void deleteEntry(NdDevResource mainres) {
        beginBatch();
        try {
            deleteResourceImpl(mainres);
        } finally {
            endBatch();
        }
    }

    @Override
    public void compareResource(NdDevResource item, String label) {
        // Does nothing while the version manager is offline or when no resource matches the label.
        if (!item.getRomEntry().getWorkspace().isVersionManagerOnline())
            return;
        NdDevResource subres = findResource(item, label);
        if (subres != null)
            openResourceEditor(subres);
    }
}
