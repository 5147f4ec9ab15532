/*
 * An abstract versioning layer for the builder. Subclasses answer status queries (enabled, online,
 * busy, auto-refresh, locks, versions) and carry out operations on resources, folders and ROM
 * entries. The concrete members here mostly forward alternate names to those abstract members, so
 * one subclass method can back many callers. A few concrete members combine state.
 * isVersioningAvailable reads the builder context, isVersionedPath asks the repository manager's
 * connection context, and getProtectionOption inverts the status-check flag. The class also
 * implements MarkerListener and NdIdeVersioningManager, so the IDE can query the same object
 * through the NdIdeResource overloads. No fields are declared here.
 */
package com.quarilix.devtools.base;

import com.quarilix.devtools.iwb.NdDevHistoryResource;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevRepositoryRootResource;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.MarkerListener;
import com.quarilix.devtools.rules.NdDevGlobalStructuredInstanceResource;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.ide.NdIdeResource;
import com.quarilix.ide.NdIdeVersioningManager;
import com.quarilix.ide.integration.NdIdeTopLevelComponent;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.base.NdWorkspaceEvent;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.template.engine.NdInstantiationElement;
import com.quarilix.template.repository.NdPromDirectory;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomDirectory;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomExplicitEntrySet;

import java.util.Vector;

public abstract class NdDevVersioningManagerBase 
	extends DefaultRuleOptions implements MarkerListener, NdIdeVersioningManager 
{

	public NdDevVersioningManagerBase(
		NdAdvisorBuilderContext familyContext
	) {

		// The context is passed up to the superclass. This class keeps no copy of it.
		super(familyContext);
	}

	public abstract void handleWorkspaceEvent (
		NdWorkspaceEvent sourceEvent 
	);

	/**
	 * Backs seven concrete queries: isEnabled, isVersioningActive, usesVersioning,
	 * isVersioningAllowed, hasVersionedEntries, isLcmSupported and isDisabledTextEnabled. All
	 * seven change together with this one method.
	 */
	public abstract boolean isVersioningEnabled();

	public abstract void startVersioning();

	public abstract void stopVersioning();

	public abstract void refreshStatus();

	public abstract void refreshViews();

	public abstract boolean isConnected();

	/**
	 * The no-argument isLocked() returns this value. That makes it a busy test, unrelated to
	 * isLocked(NdDevResource), which is asked per resource.
	 */
	public abstract boolean isBusy();

	public abstract void runInBackground (
		Runnable newOp 
	);

	public abstract void attachToComponent (
		NdIdeTopLevelComponent component 
	);

	public abstract boolean isInitialized();

	/**
	 * Backs isVersioningOnline, the no-argument canUpdate, needsUpdate, isHistoryEnabled and
	 * isWorkspaceSelectionEnabled, so these five always agree.
	 */
	public abstract boolean isOnline();

	public abstract boolean isAuthenticated();

	/**
	 * Read through isVersionCheckEnabled, and getProtectionOption returns its negation.
	 */
	public abstract boolean isRepositoryStatusEnabled();

	public abstract void setRepositoryStatusEnabled (
		boolean statusEnabled 
	);

	/**
	 * hasWorkspaces, isWorkspacesEnabled, isAutoSynchronize and isSynchronizeOnSave all return
	 * this value, so they can never differ from one another.
	 */
	public abstract boolean isAutoRefresh();

	public abstract boolean isDirty();

	public abstract boolean isVersioned (
		NdDevResource elm 
	);

	public abstract boolean isCheckedOut (
		NdDevResource elm 
	);

	public abstract boolean isLocked (
		NdDevResource elm 
	);

	public abstract boolean hasPendingChanges();

	public abstract boolean isValidLabel (
		String label 
	);

	public abstract NdRomExplicitEntrySet getExplicitEntrySet (
		NdRomEntry entry 
	);

	public abstract NdRomEntry getRomEntry2(
		NdDevResource elm 
	);

	/**
	 * Five concrete aliases return this result unchanged: getVersionResultSet, getResourceVersion,
	 * getResultSet, getVersions and getVersionStatus.
	 */
	public abstract NdRepositoryVersionResultSet getVersionResults (
		NdDevResource elm 
	);

	public abstract NdRepositoryEntryLockInfo getLockInfo (
		NdDevResource elm 
	);

	/**
	 * The entry-level counterpart of getVersionResults. getEntryVersion and getStatusResultSet
	 * forward here.
	 */
	public abstract NdRepositoryVersionResultSet getEntryVersions (
		NdRomEntry entry 
	);

	public abstract NdRepositoryEntryLockInfo getEntryLockInfo (
		NdRomEntry entry 
	);

	public abstract NdRepositoryVersionResultSet[] getDirectoryVersions (
		NdRomDirectory directory, 
		boolean deep 
	);

	public abstract NdRepositoryEntryLockInfo[] getDirectoryLockInfos (
		NdRomDirectory directory, 
		boolean deep 
	);

	public abstract NdRepositoryEntryLockInfo[] getDirectoryLockInfosDeep (
		NdRomDirectory directory, 
		boolean deep, 
		boolean skipUnlocked 
	);

	/**
	 * getStatus returns this label for the same result set.
	 */
	public abstract String getVersionLabel (
		NdRepositoryVersionResultSet versRs 
	);

	public abstract String getLockOwner (
		NdRepositoryEntryLockInfo lock 
	);

	public abstract NdDevHistoryResource[] getHistoryResources (
		NdDevResource elm 
	)
	throws NdRepositoryException;

	public abstract void showHistory (
		NdDevResource row 
	);

	public abstract Vector filterResources (
		Vector items, 
		NdDevRepositoryFolderResource targetFolder 
	);

	public abstract void checkOut (
		NdDevResource row 
	);

	public abstract void checkIn2 (
		NdDevResource row, 
		boolean best 
	);

	public abstract void refreshEntry (
		NdRomEntry entry 
	);

	public abstract void undoCheckOut (
		NdDevResource row 
	);

	public abstract boolean canCheckIn (
		NdDevInnovatorInstanceFileResource objRes 
	);

	public abstract void addProjectLocations (
		NdDevProjectResource prjRes, 
		NdLocation[] locs 
	);

	public abstract Vector sortResources (
		Vector items, 
		NdDevRepositoryFolderResource targetFolder 
	);

	public abstract void labelResource (
		NdDevResource resource, 
		String theLabel 
	);

	public abstract void labelEntry (
		NdRomEntry entry, 
		String theLabel 
	);

	public abstract void labelFolder (
		NdDevRepositoryFolderResource folderRes, 
		String theLabel 
	);

	public abstract void lockResource (
		NdDevResource editRes 
	);

	public abstract Vector excludeLocked (
		Vector items, 
		NdDevRepositoryFolderResource targetFolder 
	);

	public abstract void unlockResource (
		NdDevResource editRes 
	);

	public abstract void setLocked (
		NdDevResource resource, 
		boolean isLocked 
	);

	public abstract void unlockEntry (
		NdRomEntry entry 
	);

	public abstract boolean isLockable (
		NdDevResource editRes 
	);

	public abstract boolean isFolderVersioned (
		NdDevRepositoryFolderResource ele 
	);

	public abstract void refreshFolder (
		NdDevRepositoryFolderResource selectedRes 
	);

	public abstract void mergeResource (
		NdDevResource resource 
	);

	public abstract void compareResource (
		NdDevResource resource1, 
		String qualifier 
	);

	public abstract NdDevResource findResource (
		NdDevResource referenceRes, 
		String locDesig 
	);

	public abstract String resolveStructuredName (
		NdDevGlobalStructuredInstanceResource structRes, 
		String locDesig 
	);

	public abstract NdDevResource getResourceForElement (
		NdInstantiationElement instEle 
	);

	public abstract NdDevResource getParentResource2 (
		NdDevResource resource 
	);

	public abstract void deleteResource (
		NdDevResource sourceRes 
	);

	public abstract void renameResource (
		NdDevResource sourceRes, 
		String name 
	);

	public abstract void cloneResource (
		NdDevResource sourceRes 
	);

	public abstract void addResource (
		NdDevResource sourceRes 
	);

	public abstract void publishResource (
		NdDevResource sourceRes 
	);

	public abstract void exportResource (
		NdDevResource sourceRes 
	);

	public abstract void deleteEntry (
		NdRomEntry entry 
	);

	public abstract void renameEntry (
		NdRomEntry entry 
	);

	public abstract void refreshResource (
		NdDevResource resource 
	);

	public abstract void setResourceModified (
		NdDevResource resource, 
		boolean isModified 
	);

	public abstract void refreshResources (
		NdDevResource[] resources 
	);

	public abstract boolean isEntryLocked (
		NdRomEntry entry 
	);

	/**
	 * handleRepositoryException forwards its exception, message and title here in the same order.
	 */
	public abstract void reportRepositoryError (
		NdRepositoryException restrictedEx, 
		String message, 
		String title 
	);

	/**
	 * isConnectionError answers through this method, so any error classed as recoverable here also
	 * counts as a connection error.
	 */
	public abstract boolean isRecoverableError (
		NdRomException richEx 
	);

	public abstract boolean isEntryEditable (
		NdRomEntry entry 
	);

	/** The IDE-side queries, which implementations answer through the IDE versioning manager. */
	public abstract NdRepositoryVersionResultSet getIdeVersionResultSet(NdIdeResource resource);

	/**
	 * Overload resolution picks between this and canCheckIn(NdDevInnovatorInstanceFileResource) by
	 * the argument's declared type, not its runtime type.
	 */
	public abstract boolean canCheckIn(NdIdeResource resource);

	public abstract boolean canCheckOut(NdIdeResource resource);

	public abstract boolean canUndoCheckOut(NdIdeResource resource);

	public abstract boolean canGetLatest(NdIdeResource resource);

	public abstract boolean canLock(NdIdeResource resource);

	public abstract boolean canUnlock(NdIdeResource resource);

	public abstract boolean canPromote(NdIdeResource resource);

	/*
	 * The names below are the ones callers use for members held above under another name; each
	 * hands on to that member.
	 */
	public NdRepositoryVersionResultSet getVersionResultSet(NdDevResource elm) {
		return getVersionResults(elm);
	}

	public NdRepositoryVersionResultSet getResourceVersion(NdDevResource elm) {
		return getVersionResults(elm);
	}

	public NdRepositoryEntryLockInfo getResourceLockInfo(NdDevResource elm) {
		return getLockInfo(elm);
	}

	public boolean isEnabled() {
		return isVersioningEnabled();
	}

	public boolean isVersioningActive() {
		return isVersioningEnabled();
	}

	/** Under the names some callers use for isOnline, isVersioningEnabled and getLockOwner. */
	public boolean isVersioningOnline() {
		return isOnline();
	}

	public boolean usesVersioning() {
		return isVersioningEnabled();
	}

	public String getLockOwnerDescription(NdRepositoryEntryLockInfo lock) {
		return getLockOwner(lock);
	}

	/* Check out, check in, cancel, update and restore under the names their callers use. */
	public void checkOutEntry(NdRomEntry entry) {
		unlockEntry(entry);
	}

	public void checkOutResource(NdDevResource resource, boolean reload) {
		setLocked(resource, reload);
	}

	public void checkInEntry(NdRomEntry entry, String comment) {
		labelEntry(entry, comment);
	}

	public void checkInResource(NdDevResource resource, String comment) {
		labelResource(resource, comment);
	}

	public void cancelEntryCheckOut(NdRomEntry entry) {
		refreshEntry(entry);
	}

	public void cancelResourceCheckOut(NdDevResource resource, boolean notifyChange) {
		checkIn2(resource, notifyChange);
	}

	public void revertCheckout(NdDevResource resource) {
		checkOut(resource);
	}

	public void updateEntry(NdRomEntry entry) {
		deleteEntry(entry);
	}

	public void updateResource(NdDevResource resource) {
		publishResource(resource);
	}

	public void restoreEntry(NdRomEntry entry) {
		renameEntry(entry);
	}

	public void applyLocations(NdDevProjectResource prjRes, NdLocation[] locs) {
		addProjectLocations(prjRes, locs);
	}

	/**
	 * A folder counts as processable exactly when isFolderVersioned says it is versioned.
	 */
	public boolean canProcessFolder(NdDevRepositoryFolderResource folder) {
		return isFolderVersioned(folder);
	}

	public void refreshVersioning(NdDevRepositoryFolderResource folder) {
		refreshFolder(folder);
	}

	/**
	 * Passes the folder to the per-resource refreshResource. refreshVersioning uses refreshFolder
	 * instead.
	 */
	public void refreshFolderStatus(NdDevRepositoryFolderResource folder) {
		refreshResource(folder);
	}

	public void release(NdDevResource resource) {
		refreshResource(resource);
	}

	public boolean canDelete(NdDevResource resource) {
		return canDeleteResource(resource);
	}

	public boolean canUpdate(NdDevResource resource) {
		return canUpdateResource(resource);
	}

	/**
	 * The no-argument overload answers from isOnline alone, without looking at any resource.
	 */
	public boolean canUpdate() {
		return isOnline();
	}

	public boolean isCheckoutAllowed(NdDevInnovatorInstanceFileResource objRes) {
		return canCheckIn(objRes);
	}

	public NdDevResource findElementResource(NdInstantiationElement instEle) {
		return getResourceForElement(instEle);
	}

	public NdRomEntry getEntry(NdDevResource elm) {
		return getRomEntry2(elm);
	}

	public NdRepositoryVersionResultSet getResultSet(NdDevResource elm) {
		return getVersionResults(elm);
	}

	public NdRepositoryVersionResultSet getVersions(NdDevResource elm) {
		return getVersionResults(elm);
	}

	public NdRepositoryVersionResultSet getVersionStatus(NdDevResource elm) {
		return getVersionResults(elm);
	}

	public NdRepositoryVersionResultSet getEntryVersion(NdRomEntry entry) {
		return getEntryVersions(entry);
	}

	public NdRepositoryVersionResultSet getStatusResultSet(NdRomEntry entry) {
		return getEntryVersions(entry);
	}

	public String getStatus(NdRepositoryVersionResultSet versRs) {
		return getVersionLabel(versRs);
	}

	public void handleRepositoryException(NdRepositoryException ex, String message, String title) {
		reportRepositoryError(ex, message, title);
	}

	public NdRomConnectionContext getRomRepository() {
		// If getRepositoryManager() returns null, this line throws NullPointerException. Otherwise
		// it returns whatever the manager's getRepository gives, which may itself be null.
		return getRepositoryManager().getRepository();
	}

	/* Connecting starts versioning and closing stops it; a new root loads its status. */
	public void loadVersionStatus() {
		startVersioning();
	}

	public void clearVersioningState() {
		stopVersioning();
	}

	public void loadRootResource(NdDevRepositoryRootResource root) {
		refreshStatus();
	}

	public void registerRootResource(NdDevRepositoryRootResource root) {
		refreshStatus();
	}

	public void loadVersionStatus(NdRomDirectory directory, boolean deep, boolean skipUnlocked) {
		getDirectoryLockInfosDeep(directory, deep, skipUnlocked);
	}

	public void refreshDirectory(NdPromDirectory directory, boolean deep, boolean skipUnlocked) {
		getDirectoryLockInfosDeep(directory, deep, skipUnlocked);
	}

	public void updateVersioning(NdRomDirectory directory, boolean deep) {
		getDirectoryVersions(directory, deep);
	}

	public void updateDirectory(NdPromDirectory directory, boolean deep) {
		getDirectoryVersions(directory, deep);
	}

	public void setVersioningOnline(boolean online) {
		setOfflineMode(online);
	}

	public void setOnlineStatus(boolean online) {
		setOfflineMode(online);
	}

	public void setStatusEnabled(boolean statusEnabled) {
		setRepositoryStatusEnabled(statusEnabled);
	}

	public void setCheckStatusEnabled(boolean statusEnabled) {
		setRepositoryStatusEnabled(statusEnabled);
	}

	/**
	 * Reads isRepositoryStatusEnabled, the flag that setStatusEnabled and setCheckStatusEnabled
	 * both hand to setRepositoryStatusEnabled.
	 */
	public boolean isVersionCheckEnabled() {
		return isRepositoryStatusEnabled();
	}

	public boolean isVersioningAllowed() {
		return isVersioningEnabled();
	}

	public boolean isVersioningAvailable() {
		// The result is true only while the builder context is not idle and is building. For
		// example, idle=false and building=true give true. idle=true short-circuits to false
		// without calling isBuilding.
		return !getBuilderContext().isIdle() && getBuilderContext().isBuilding();
	}

	public boolean hasVersionedEntries() {
		return isVersioningEnabled();
	}

	public boolean isLcmSupported() {
		return isVersioningEnabled();
	}

	public boolean isDisabledTextEnabled() {
		return isVersioningEnabled();
	}

	public boolean needsUpdate() {
		return isOnline();
	}

	public boolean isHistoryEnabled() {
		return isOnline();
	}

	public boolean isWorkspaceSelectionEnabled() {
		return isOnline();
	}

	/* A workspace keeps private copies that are synchronized with the repository. */
	public boolean hasWorkspaces() {
		return isAutoRefresh();
	}

	public boolean isWorkspacesEnabled() {
		return isAutoRefresh();
	}

	public boolean isAutoSynchronize() {
		return isAutoRefresh();
	}

	public boolean isSynchronizeOnSave() {
		return isAutoRefresh();
	}

	public boolean isSkipErrors() {
		// True exactly when isOfflineMode() is false.
		return !isOfflineMode();
	}

	/** Versioning is locked while it is busy with the repository. */
	public boolean isLocked() {
		return isBusy();
	}

	public boolean isRecursive() {
		// Always true in this class. A subclass can change it only by overriding this method.
		return true;
	}

	/**
	 * Whether protecting the directory entry covers every entry under it. Only without version
	 * checks: with them, each item is protected by its own check-out state.
	 */
	public boolean getProtectionOption(NdRomEntry entry) {
		// With status checks on, isVersionCheckEnabled() is true and this returns false. With them
		// off, it returns true.
		return !isVersionCheckEnabled();
	}

	/** A connection error is one that working offline recovers from. */
	public boolean isConnectionError(NdRomException e) {
		return isRecoverableError(e);
	}

	public void setOffline(boolean offline) {
		setOfflineMode(offline);
	}

	/** Whether the repository entry at the absolute path is under version control; a failure reads as not. */
	public boolean isVersionedPath(String path) {
		try {
			// The path becomes an NdLocation through NdLocationFactory.createLocation and is
			// checked on the repository manager's connection context. Only an NdRomException from
			// these calls is turned into false. An unchecked exception, such as a
			// NullPointerException from a missing manager or context, still propagates.
			return getRepositoryManager().getConnectionContext().isVersionControlled(NdLocationFactory.createLocation(path));
		} catch (NdRomException e) {
			return false;
		}
	}
}
