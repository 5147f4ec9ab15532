package com.quarilix.devtools.iwb;

import com.quarilix.devtools.base.NdDevVersioningManagerBase;
import com.quarilix.devtools.dialogs.NdDialogFactory;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.ide.NdIdeResource;
import com.quarilix.ide.NdIdeVersioningManagerBase;
import com.quarilix.repository.base.NdFinalWorkspaceListener;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositorySupport;
import com.quarilix.repository.base.NdRepositoryVersionHistory;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.base.NdRepositoryVersionScmConnectionException;
import com.quarilix.repository.base.NdWorkspaceDirectory;
import com.quarilix.repository.base.NdWorkspaceEntry;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomExplicitEntrySet;
import com.quarilix.template.repository.NdRomVersioningDirectory;
import com.quarilix.util.progress.NdProgressMonitor;
import com.quarilix.util.progress.NdRunnableWithProgress;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * Versioning manager implementation (versioning status, history and cancel check out).
 */
public class NdDevVersioningManager extends NdDevVersioningManagerBase implements NdFinalWorkspaceListener, NdIdeVersioningManagerBase.NdIdeVersioningManagerContext {
	private Vector changedLocations;
	private Vector pendingLocations;
	private Hashtable attributesOnlyLocations;
	private Hashtable entryTable;
	private NdIdeVersioningManagerBase ideVersioningManager = new NdIdeVersioningManagerBase(this);
	private boolean batchChanged;
	private final Vector deferredRunnables;
	BackgroundRefresher pendingRefreshTask;

	class BackgroundRefresher implements Runnable {
		BackgroundRefresher() {
			// Opens a batch here that only run() closes in its outer finally, so every refresher
			// must be run exactly once.
			synchronized (NdDevVersioningManager.this) {
				NdDevVersioningManager.this.beginBatch();
				NdDevVersioningManager.this.batchChanged = false;
			}
		}

		@Override
		public void run() {
			try {
				// With versioning unavailable the pending state is left untouched for a later
				// refresh, and the batch is still ended below.
				if (!NdDevVersioningManager.this.isVersioningAvailable()) {
					return;
				}
				NdDevVersioningManager.this.batchChanged = true;
				try {
					if (NdDevVersioningManager.this.pendingLocations != null) {
						// A pending location is cached only when there is no changed list or the
						// changed list contains it.
						for (int i = 0; i < NdDevVersioningManager.this.pendingLocations.size(); ++i) {
							final NdLocation location = (NdLocation) NdDevVersioningManager.this.pendingLocations.elementAt(i);
							boolean include = true;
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
										cacheStorageContainer(currentResource);
									}
								}
							}
						}
					}
					// The pending, changed, attribute-only and entry-table state is cleared only
					// on this path, even when collecting fails.
					if (NdDevVersioningManager.this.changedLocations != null) {
						try {
				            if (getBuilderContext().getOptions().isEnabled()) {
				            	final String jobTitle = NdStrings.getString("RefreshingAdvisorResources");
				    			getBuilderContext().getProgressService().createTask(
				    					jobTitle, 
				    					1).runWithProgress(
				    							new NdRunnableWithProgress() {
									@Override
									public void run(NdProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
										monitor.beginTask(jobTitle, 1);
										try {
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
							// Reports the wrapped cause, falling back to the wrapper itself when
							// no target was recorded.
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
							NdDevVersioningManager.this.changedLocations = null;
							NdDevVersioningManager.this.pendingLocations = null;
							NdDevVersioningManager.this.attributesOnlyLocations = null;
							NdDevVersioningManager.this.entryTable = null;
						}
					}
				} finally {
					// Clearing the task first lets a later change schedule a new refresher; the
					// project is synced only when builder args are disabled.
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
				NdDevVersioningManager.this.endBatch();
			}
		}

	}	

	@Override
	public void runInBackground(Runnable runnable) {
		// Must run on the Swing event thread; while a batch is open the runnable is queued in
		// deferredRunnables instead of run now.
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
		return ideVersioningManager.getEntryLockInfo2(entry, currentConnection());
	}

	@Override
	public NdRepositoryVersionResultSet[] getDirectoryVersions(
			NdRomDirectory selDir, boolean deep) {
		return ideVersioningManager.getDirectoryVersionResultSets(selDir, deep);
	}

	@Override
	public NdRepositoryEntryLockInfo[] getDirectoryLockInfos(NdRomDirectory containerDirectory, boolean deep) {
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
		// modification and up-to-date. A null result maps to "New" only offline with repository
		// status enabled.
		if (isOfflineMode() && isRepositoryStatusEnabled() && result == null) {
			return NdStrings.getString("New");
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

	@Override
	public String getLockOwner(NdRepositoryEntryLockInfo lockInfo) {
		// Checked-out-by-another-user is tested before this user's states, so it wins if several
		// apply.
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

	@Override
	public NdDevHistoryResource[] getHistoryResources(NdDevResource resource) {
		Vector vector = new Vector();
		NdRomEntry entry = getRomEntry2(resource.getStorageContainer());
		if (entry == null) {
			return null;
		}
		// The explicit set is built from this single entry, so only the first history array
		// returned is used.
		NdRomExplicitEntrySet romExplicitEntrySet = getExplicitEntrySet(entry);
		NdRepositoryVersionHistory[] histories = null;
		try {
			NdRepositoryVersionHistory[][] historiesByEntry = ideVersioningManager.getRomVersioningDirectory(entry).getHistories(romExplicitEntrySet);
			if ((historiesByEntry != null) && (historiesByEntry.length != 0)) {
				histories = historiesByEntry[0];
			} else {
				histories = null;
			}
		} catch (NdRomException e) {
			// Connection failures and plain repository errors both yield null with no generic
			// handling; other ROM errors go to the exception manager, also returning null.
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
			res.setUserId(userId);
			res.setDate(date);
			res.setDeleted(deleted);
			vector.addElement(res);
		}
		// Sized from histories because exactly one resource is added per history element.
		NdDevHistoryResource[] resources = new NdDevHistoryResource[histories.length];
		vector.copyInto(resources);
		return resources;
	}

	@Override
	public void showHistory(NdDevResource resource) {
		// Does nothing while the version manager is offline.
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
				// Mentions unsaved changes only for a project resource when the resource manager
				// holds more than one node.
				if (projectResource && getResourceManager2().getNodes().length > 1) {
					warning = NdStrings.getString("ChangesSinceCheckOutAndUnsavedChangesWillBeLost");
				} else {
					warning = NdStrings.getString("ChangesSinceCheckOutWillBeLost");
				}
			} else if (projectResource) {
				warning = NdStrings.getString("UnsavedChangesWillBeLost");
			} 
			// An empty warning means nothing will be lost, so no confirmation is asked.
			if (warning.length() > 0) {
				int response = getDialogFactory().showOkCancelDialog(getBuilderFrame(), warning);
				switch (response) {
				// dialog closed or cancelled
				case -1: 
				case 2: 
					return;
				default:
					break;
				}
			}
			if (resource instanceof NdDevRepositoryFolderResource) {
				showBusyCursor2();
				Vector v = new Vector();
				filterResources(v, (NdDevRepositoryFolderResource) resource);
				// An empty selection informs the user and stops before any dialog or repository
				// call.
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
				// Only 0, the Cancel Check Out button, continues; anything else restores the
				// cursor and stops.
				if (re != 0) {
					showDefaultCursor2();
					return;
				}
				NdDevResource[] resourcesToCommit = panel.getResourcesForNode(panel.getRootNode(), true);
				// A true result ends the method without applying the panel selection or disposing
				// the panel.
				if (runCheckInOperation(resource, resourcesToCommit, 1)) {
					return;
				}
				applyCheckOutSelection(panel);
				panel.dispose();
			} else {
				checkIn2(resource, true);
			}
		}
	}

	@Override
	public Vector filterResources(Vector vector,
			NdDevRepositoryFolderResource folder) {
		NdDevResource[] contents = folder.getResources();
		if (contents != null) {
			for (int i = 0; i < contents.length; ++i) {
				if (contents[i] instanceof NdDevRepositoryFolderResource) {
					filterResources(vector, (NdDevRepositoryFolderResource) contents[i]);
				} else {
					NdRepositoryVersionResultSet result = getIdeVersionResultSet(contents[i]);
					NdRepositoryEntryLockInfo lockInfo = getLockInfo(contents[i]);
					// A leaf is kept only when both its status and lock info exist, this user
					// holds the check out and the status has no versions.
					if (result != null && lockInfo != null && (NdRepositorySupport.isCheckedOutByThisUser(lockInfo) && !hasVersions(result))) {
						vector.addElement(contents[i]);
					}
				}
			}
		}
		return vector;
	}

	@Override
	public void checkOut(NdDevResource resource) {
		// Same path as checkIn2 with change notification enabled.
		checkIn2(resource, true);
	}

	private void revertLocalChanges(NdDevResource resource, boolean notifyChange) {
		NdRepositoryVersionResultSet result = getIdeVersionResultSet(resource);
		// Refresh is skipped only when the result is both globally deleted and locally restored.
		boolean refresh = !result.isGloballyDeleted() || !result.isLocallyRestored();
		NdRomEntry entry = getRomEntry2(resource.getStorageContainer());
		refreshEntry(entry);
		// Directories reset their entries; a ROM entry is unlocked through the resource manager.
		// Other entry kinds are left as they are.
		if (refresh && (resource.isModified() || !NdRepositorySupport.isLocallyModifiedByThisUser(result))) {
			if (entry instanceof NdRomDirectory) {
				try {
					((NdRomDirectory) entry).resetEntries();
				} catch (NdRomException e) {
					logErrors(e);
				}
			} else if (entry instanceof NdPromEntry) {
				getResourceManager2().unlockEntry(resource);
			}
		}
		if (refresh && notifyChange) {
			notifyLocationChanged(resource, 0);
		}
	}

	@Override
	public void checkIn2(NdDevResource resource, boolean operation) {
		// The batch is ended in finally, even when runCheckInOperation returns true early.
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
		beginBatch();
		try {
			// Resources must be non-empty: the parent of the first one is notified after the
			// cancel.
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

	private void doCancelEntryCheckOut(NdRomEntry entry) {
		try {
			NdRomDirectory markedDirectory = null;
			NdWorkspaceEntry dbEntry = entry.getWorkspaceEntry();
			// When a deleted file sits in a deleted folder, the cancel is applied to the topmost
			// marked ancestor so the whole deleted subtree is restored together.
			if (dbEntry.isMarkedForDeletion()) {
				if (dbEntry instanceof NdWorkspaceDirectory) {
					markedDirectory = (NdRomDirectory) entry;
				} else if (((NdWorkspaceDirectory) dbEntry.getContainerDirectory()).isMarkedForDeletion()) {
					markedDirectory = entry.getParentDirectory();
 					// Climbs while the parent is also marked; stops at the first directory whose
 					// parent is not marked.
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
			// A null entry set means nothing to cancel, so no repository call is made.
			if (entries == null) {
				return;
			}
			// A marked directory is itself used as the versioning directory; otherwise the entry's
			// own versioning directory is looked up.
			NdRomVersioningDirectory ro = markedDirectory != null ? (NdRomVersioningDirectory) markedDirectory : ideVersioningManager.getRomVersioningDirectory(entry);
			ro.cancelCheckOut(entries);
		} catch (NdRomException e) {
			handleCommandException(e, getCommands().getCancelCommand(), entry);
		}
	}
	
	@Override
	public void refreshEntry(NdRomEntry entry) {
		// The cancel runs inside a batch, which is ended even if the cancel throws.
		beginBatch();
		try {
			doCancelEntryCheckOut(entry);
		} finally {
			endBatch();
		}
	}

	void cancelEntriesCheckOut(NdRomEntry[] entries) throws NdRomException {
		// Null or empty input is a no-op.
		if (entries == null || entries.length == 0) {
			return;
		}
		NdRomDirectory markedDirectory = null;
		NdRomEntry markedEntry = null;
		// Only the first entry marked for deletion decides whether the cancel widens to a
		// directory.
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
			// Targets the marked directory with an empty explicit list and the true flag, rather
			// than the individual entries.
			entrySet = new NdRomExplicitEntrySet(markedDirectory, true, new NdRomEntry[0]);
		} else {
			// All entries are treated as siblings in the first entry's parent directory.
			entrySet = new NdRomExplicitEntrySet(entries[0].getParentDirectory(), false, entries);
		}
		try {
			ideVersioningManager.getRomVersioningDirectory(entries[0]).cancelCheckOut(entrySet);
		} catch (NdRomException e) {
			// Failures are reported via the cancel command handler instead of being thrown,
			// despite the throws clause.
			handleCommandException(e, getCommands().getCancelCommand(), entries[0]);
		}
	}

}
