package com.quarilix.devtools.base;

import com.quarilix.devtools.iwb.NdDevRepositoryEntryResource;
import com.quarilix.devtools.iwb.NdDevRepositoryFolderResource;
import com.quarilix.devtools.iwb.NdDevRepositoryRootResource;
import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.EditorManager;
import com.quarilix.devtools.rules.NdDevInnovatorInstanceFileResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryEntryLockInfo;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdRepositoryVersionResultSet;
import com.quarilix.repository.base.NdVersioningRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.repository.security.NdSecurityConfig;
import com.quarilix.repository.tools.NdEntryUpdateInfo;
import com.quarilix.template.engine.NdDefaultValueException;
import com.quarilix.template.engine.NdTemplate;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.metaphor.NdDecisionMetaphorDescriptor;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomRoot;
import com.quarilix.template.repository.security.NdPromAuthorizationException;
import com.quarilix.template.repository.security.NdPromAuthorizationRequest;
import com.quarilix.template.repository.util.NdRomSchemaSupport;
import com.quarilix.util.NdDevRepositoryLocator;
import com.quarilix.util.NdWrappedException;
import com.quarilix.util.NdWrappedRuntimeException;

import java.util.ArrayList;
import java.util.Vector;

//! (Abstract) business logic for managing the src repository connection.
public abstract class NdDevRepositoryManagerBase 
	extends DefaultRuleOptions
	implements NdIDevRepositoryManagerBase 
{
		  /**
		   * These are compile-time String constants, so their text is copied into any class that
		   * uses them. After a change, those users must be recompiled to see the new value. Spaces
		   * and case are part of the value.
		   */
		  public static final String CONNECTIONS                            = "Connections"; 
		  public static final String CONNECTION_TEMPLATES                   = "Connection Templates"; 
		  public static final String CONFIGURATIONS                         = "Configurations"; 
		  public static final String CONFIGURATION_TEMPLATES                = "Configuration Templates"; 

		  /**
		   * This is the only constructor, so every subclass must pass a builder context. The
		   * context goes to DefaultRuleOptions unchanged.
		   */
		  public NdDevRepositoryManagerBase(
		    NdAdvisorBuilderContext familyContext
		  ) {

		    super(familyContext);
		  }

		  //! Returns the currently active connection manager
		  public abstract NdRomConnectionManager getConnectionManager(); 

		  //! Returns the connection context from which the conn mgr was logged in
		  public abstract NdRomConnectionContext getConnectionContext();

		  //! Returns the name of the current repository
		  public String getRepositoryName() throws NdRepositoryException {
			return getRepositoryIdentity();
		  }

		  //! Returns the schema support of the current repository
		  public abstract NdRomSchemaSupport getSchemaSupport ()
		  ;

		  //! Force a reload of the src tree.
		  public void reload() throws NdRomException, NdTemplateException {
			reloadRootResource();
		  }

		  /**
		   * Creates a new ROM connection manager for the specified workspace connection.
		   */
		  public NdRomConnectionManager createConnectionManager(NdWorkspaceConnection metaphorClient, int timeout, int caching, NdVersioningRepositoryConnection vrc) throws NdRomException {
			return openRepositoryConnection(metaphorClient, timeout, caching, vrc);
		  }

		  /**
		   * Sets the current connection manager to that specified.
		   */
		  public void setConnectionManager(NdRomConnectionManager connManager) throws NdRomException {
			activateConnection(connManager);
		  }

		  //! Returns true if can connect
		  public boolean canConnect(NdWorkspaceConnection conn) throws NdRomException {
			return openConnection(conn);
		  }

		  //! Returns true if can connect and versioning
		  public boolean canConnectVersioned(NdWorkspaceConnection conn, NdVersioningRepositoryConnection vrc) throws NdRomException {
			return openWorkspaceConnection(conn, vrc);
		  }

		  //! Returns true if a repository is open
		  public boolean isRepositoryOpen() {
			return isConnected();
		  }

		  //! Closes the open repository
		  public void closeRepository() {
			closeConnection();
		  }

		  //! Gets a path representing a resource.
		  public String getResourcePath(NdDevResource any) {
			return getDefaultInstanceFileName(any);
		  }

		  //! Gets the name of a metaphor.
		  public String getMetaphorName(NdDecisionMetaphorDescriptor spec) {
			return getDefaultInstanceFileName(spec);
		  }

		  //! Returns the repository locator associated with this manager.
		  public NdDevRepositoryLocator getRepositoryLocator() {
			return getRepositoryConnectionGuid();
		  }

		  //! Gets the root object of the resource tree.
		  public abstract NdDevRepositoryRootResource getRootResource ();

		  /**
		   * Expands the immediate contents under 'folder'
		   * @param folder The folder to be expanded.
		   */
		  public void expandFolder(NdDevRepositoryFolderResource folder) {
			loadChildResources(folder);
		  }

		  /**
		   * Returns true if 'folder' is expanded.
		   * @param folder The folder to be tested.
		   */
		  public boolean isFolderExpanded(NdDevRepositoryFolderResource folder) {
			return hasChildren(folder);
		  }

		  //! Enables refresh functionality of resource
		  public abstract void setRefreshEnabled(
		    boolean isEnabled 
		  );

		  /**
		   * Refresh all resources.
		   */
		  public void refreshAll() {
			refreshRepository();
		  }

		  /**
		   * Clear all cache.
		   */
		  public void clearCache() {
			try {
			  createDefaultRepository();
		  } catch (NdRomException | NdTemplateException e) {
			  throw new NdWrappedRuntimeException(e);
		  }
		  }

		  //! Creates an instance of an Innovator file
		  public NdDevInnovatorInstanceFileResource createInstanceFile(NdTemplate template, String version, boolean isAutoSwitch) throws NdTemplateException, NdDefaultValueException {
			return createInstanceFileResource(template, version, isAutoSwitch);
		  }

		  /**
		   * Returns the parent folder, if any.
		   */
		  public NdDevRepositoryFolderResource getParentFolder(NdDevRepositoryFolderResource f) {
			return createFolder(f);
		  }

		  //! Returns the child folder of the given name, if any.
		  public NdDevRepositoryFolderResource getChildFolder(NdDevRepositoryFolderResource f, String name) {
			return createFolderNamed(f, name);
		  }

		  //! Returns the NdDevRepositoryEntry with the given location
		  public NdDevRepositoryEntryResource getEntryResource(NdLocation loc) {
			return getResourceAt(loc);
		  }

		  //! Returns true if there are unsaved changes
		  public boolean hasChanges() {
			return isInMemory();
		  }

		  //! Returns true if connected read-only
		  public boolean isReadOnly() {
			return isInMemoryRepositoryConnection();
		  }

		  //! Returns true if the repository takes no edits (commands that change it stay disabled)
		  public boolean isLocked() {
			return isReadOnly();
		  }

		  /**
		   * Returns true if the wrapped exception is recoverable.
		   */
		  public boolean isRecoverable(NdWrappedException ex) {
			return isFileNotFound(ex);
		  }

		  /**
		   * Reports the errors of the specified wrapped exception.
		   *
		   * @param throwable The throwable to be displayed
		   * @param errors The errors to be reported
		   */
		  public void reportErrors(NdWrappedException throwable, Vector errors) {
			collectMissingLocations(throwable, errors);
		  }

		  /**
		   * Moves the manager from oldContext to newContext; the remaining arguments describe that
		   * switch. It is declared to throw NdRomException, so callers must handle a switch that
		   * fails. Both ArrayList parameters here and in applyUpdates are raw, so the compiler
		   * does not check their element types.
		   */
		  public void updateConnection(NdRomConnectionContext oldContext, NdRomConnectionContext newContext, NdLocation publishedVersRoot, int objectsCreated, boolean isLoginNeeded, boolean isSecured, ArrayList resources) throws NdRomException {
			synchronizeSystemFolder(oldContext, newContext, publishedVersRoot, objectsCreated, isLoginNeeded, isSecured, resources);
		  }

		  /**
		   * Unlike updateConnection, this declares no checked exception. An implementation must
		   * deal with repository failures inside the method or report them unchecked.
		   */
		  public void applyUpdates(NdEntryUpdateInfo[] results, ArrayList resources) {
			collectUpdateMessages(results, resources);
		  }

		  //! Returns the Security Manager Config.
		  public abstract NdSecurityConfig getSecurityConfig (
		  );

		  //! Signals that elm has been deleted
		  public void removeResource(NdDevResource elm) {
			toggleProtection(elm);
		  }

		  /**
		   * Returns true if the repository is up to date.
		   */
		  public boolean isUpToDate() throws NdRomException {
			return isProjectProtected();
		  }

		  /**
		   * Returns true if synchronized.
		   */
		  public boolean isSynchronized() {
			return isPrivileged();
		  }

		  /**
		   * Returns true if logged in.
		   */
		  public boolean isLoggedIn() {
			return hasAuthorizationManager();
		  }

		  /**
		   * Throws NdPromAuthorizationException if the request is denied.
		   */
		  public abstract void checkAuthorization (
		    NdPromAuthorizationRequest authRequest 
		  )	throws NdPromAuthorizationException;

		  //! Returns the current user name.
		  public String getUserName() {
			return getRepositoryConnection().getUser();
		  }
	  

		  //! Connects the workspace; returns true if the connection is open.
		  public abstract boolean openConnection(NdWorkspaceConnection connection)
		    throws NdRomException;

		  public abstract boolean isConnected();

		  public abstract NdDevRepositoryFolderResource createFolder(NdDevRepositoryFolderResource parentFolder);

		  public abstract void toggleProtection(NdDevResource resource);

    public abstract String getRepositoryIdentity() throws NdRepositoryException;

    public abstract void activateConnection(NdRomConnectionManager connectionManager) throws NdRomException;

    public abstract NdRomConnectionManager openRepositoryConnection(NdWorkspaceConnection connection, int versionProcessingOption, int systemFolderUpdateOption, NdVersioningRepositoryConnection versioningRepositoryConnection) throws NdRomException;

    public abstract boolean openWorkspaceConnection(NdWorkspaceConnection connection, NdVersioningRepositoryConnection versioningRepositoryConnection) throws NdRomException;

    public abstract void synchronizeSystemFolder(NdRomConnectionContext sourceConnectionContext, NdRomConnectionContext targetConnectionContext, NdLocation folderLocation, int lockingMode, boolean overwrite, boolean checkIn, ArrayList messages) throws NdRomException;

    public abstract void collectUpdateMessages(NdEntryUpdateInfo[] entryUpdateInfo, ArrayList messages);

    public abstract void createDefaultRepository() throws NdRomException, NdTemplateException;

    public abstract void closeConnection();

    public abstract NdDevRepositoryLocator getRepositoryConnectionGuid();

    public abstract void loadChildResources(NdDevRepositoryFolderResource folderResource);

    public abstract NdDevRepositoryEntryResource getResourceAt(NdLocation location);

    public abstract boolean hasChildren(NdDevRepositoryFolderResource folderResource);

    public abstract void refreshRepository();

    public abstract void reloadRootResource();

    public abstract String getDefaultInstanceFileName(NdDevResource templateResource);

    public abstract String getDefaultInstanceFileName(NdDecisionMetaphorDescriptor descriptor);

    public abstract NdDevInnovatorInstanceFileResource createInstanceFileResource(NdTemplate template, String fileName, boolean fillParameters) throws NdTemplateException, NdDefaultValueException;

    public abstract NdDevRepositoryFolderResource createFolderNamed(NdDevRepositoryFolderResource parentFolder, String name);

    public abstract boolean isInMemory();

    public abstract boolean isInMemoryRepositoryConnection();

    public abstract boolean isFileNotFound(NdWrappedException e);

    public abstract void collectMissingLocations(NdWrappedException e, Vector missingLocations);

    public abstract boolean isProjectProtected() throws NdRomException;

    public abstract boolean isPrivileged();

    public abstract boolean hasAuthorizationManager();

    public abstract String getRepositoryFolder();

    /*
     * The names below are the ones callers use for members held above under another name; each
     * hands on to that member.
     */
    public NdRomConnectionContext getRepository() {
        return getConnectionContext();
    }

    public NdRomConnectionContext getRomConnection() {
        return getConnectionContext();
    }

    public NdRomConnectionContext getRomConnectionContext() {
        return getConnectionContext();
    }

    public NdRomConnectionContext getRomContext() {
        return getConnectionContext();
    }

    public NdRomConnectionManager getCurrentConnection() {
        return getConnectionManager();
    }

    public NdRomConnectionManager getSession() {
        return getConnectionManager();
    }

    public NdRomConnectionManager getRepositorySession() {
        return getConnectionManager();
    }

    /** The root folder of the repository tree. */
    public NdDevRepositoryFolderResource getRootFolder() {
        return getRootResource();
    }

    public NdRomConnectionManager getStorageConnection() {
        return getConnectionManager();
    }

    public NdRomConnectionManager getConnectionHolder() {
        return getConnectionManager();
    }

    public NdRomConnectionManager getDevWorkspace() {
        return getConnectionManager();
    }

    public NdDevRepositoryRootResource getRepositoryRoot() {
        return getRootResource();
    }

    public NdDevRepositoryRootResource getRepositoryRootResource() {
        return getRootResource();
    }

    public NdDevRepositoryLocator getConnectionGuid() {
        return getRepositoryLocator();
    }

    public NdDevRepositoryLocator getConnectionGUID() {
        return getRepositoryLocator();
    }

    public NdDevRepositoryLocator getDefaultLocator() {
        return getRepositoryLocator();
    }

    public NdDevRepositoryEntryResource findRepositoryResource(NdLocation loc) {
        return getEntryResource(loc);
    }

    public NdDevRepositoryEntryResource findResourceByLocation(NdLocation loc) {
        return getEntryResource(loc);
    }

    public NdDevRepositoryEntryResource findEntryResource(NdLocation loc) {
        return getEntryResource(loc);
    }

    public NdDevRepositoryEntryResource findResource(NdLocation loc) {
        return getEntryResource(loc);
    }

    public NdDevRepositoryEntryResource findByLocation(NdLocation loc) {
        return getEntryResource(loc);
    }

    public void connect(NdRomConnectionManager connManager) throws NdRomException {
        setConnectionManager(connManager);
    }

    public void register(NdRomConnectionManager connManager) throws NdRomException {
        setConnectionManager(connManager);
    }

    public boolean connect(NdWorkspaceConnection conn, NdVersioningRepositoryConnection vrc) throws NdRomException {
        return canConnectVersioned(conn, vrc);
    }

    public boolean registerConnection(NdWorkspaceConnection conn, NdVersioningRepositoryConnection vrc) throws NdRomException {
        return canConnectVersioned(conn, vrc);
    }

    public boolean addConnection(NdWorkspaceConnection conn, NdVersioningRepositoryConnection vrc) throws NdRomException {
        return canConnectVersioned(conn, vrc);
    }

    public boolean registerConnection(NdWorkspaceConnection conn) throws NdRomException {
        return canConnect(conn);
    }

    public void disconnect() {
        closeRepository();
    }

    public void refresh() {
        refreshAll();
    }

    public void refreshRepositories() {
        refreshAll();
    }

    public NdRomSchemaSupport getRepositorySchema() {
        return getSchemaSupport();
    }

    public NdRomSchemaSupport getRomSchemaSupport() {
        return getSchemaSupport();
    }

    public NdRomSchemaSupport getSchema() {
        return getSchemaSupport();
    }

    /** True when a repository is open and its connection has a schema loaded. */
    public boolean hasSchema() {
        NdRomConnectionContext context = isRepositoryOpen() ? getConnectionContext() : null;
        return context != null && context.getSchemaManager() != null;
    }

    public NdRomConnectionContext getWorkspaceOperations() {
        return getConnectionContext();
    }

    public NdRomConnectionContext getDefaultRepository() {
        return getConnectionContext();
    }

    public NdRomConnectionManager getActiveRepository() {
        return getConnectionManager();
    }

    public NdRomConnectionManager getActiveConnection() {
        return getConnectionManager();
    }

    public NdRomConnectionManager getCurrentConnectionInfo() {
        return getConnectionManager();
    }

    public NdRomConnectionManager getCurrentRepository() {
        return getConnectionManager();
    }

    public NdRomConnectionManager getWorkspace() {
        return getConnectionManager();
    }

    public NdRomConnectionManager connectToWorkspace(NdWorkspaceConnection conn, int timeout, int caching, NdVersioningRepositoryConnection vrc) throws NdRomException {
        return createConnectionManager(conn, timeout, caching, vrc);
    }

    public boolean connectOffline(NdWorkspaceConnection conn) throws NdRomException {
        return canConnect(conn);
    }

    public boolean hasCurrentConnection() {
        return isConnected();
    }

    /** The repository connection of the open repository. */
    public NdRepositoryConnection getRepositoryConnection() {
        return getConnectionContext().getRepositoryConnection();
    }

    public NdRepositoryConnection getConnection() {
        return getRepositoryConnection();
    }

    public NdRepositoryConnection getRepositoryInfo() {
        return getRepositoryConnection();
    }

    /** The name of the open repository connection. */
    public String getDefaultConnection() {
        return getRepositoryConnection().getName();
    }

    /** The root of the open repository. */
    public NdRomRoot getRomRoot() {
        return getConnectionContext().getRoot();
    }

    public NdRomRoot getRootRepository() {
        return getRomRoot();
    }

    public NdRomSchemaSupport getContentTypeResolver() {
        return getSchemaSupport();
    }

    public NdRomSchemaSupport getTypeRegistry() {
        return getSchemaSupport();
    }

    public NdRomSchemaSupport getTypeResolver() {
        return getSchemaSupport();
    }

    public NdRomSchemaSupport getPromItemTypes() {
        return getSchemaSupport();
    }

    /** True while the builder runs offline. */
    public boolean isOffline() {
        return getBuilderArgs().isOffline();
    }

    /** True when the open repository is the in-memory one that holds a project opened from a project file. */
    public boolean isWorkspace() {
        return isConnected() && NdMemoryRepositoryConnection.isInMemoryAdvisorProjectRepository(getRepositoryConnection());
    }

    public boolean isReady() {
        return isRepositoryOpen();
    }

    public boolean isAvailable() {
        return isRepositoryOpen();
    }

    public boolean isRepositoryAvailable() {
        return isRepositoryOpen();
    }

    public boolean isRootAvailable() {
        return getRootResource() != null;
    }

    /** True when the repository stands in a local folder. */
    public boolean isLocal() {
        return getRepositoryFolder().length() > 0;
    }

    public String getLocalRoot() {
        return getRepositoryFolder();
    }

    public boolean canEdit() {
        return !isLocked();
    }

    /** Set by the user in the properties; off unless set. */
    public boolean isAutoExportEnabled() {
        return getProperties2().getBooleanProperty("AutoExportProject", false);
    }

    /** An in-memory repository has nothing to conflict with, so the conflict check is skipped. */
    public boolean isReleaseBlocked() {
        return isInMemory();
    }

    public boolean hasConflicts() throws NdRomException {
        return isProjectProtected();
    }

    public boolean isIgnorable(NdRomException e) {
        return isRecoverable(e);
    }

    public boolean isKnownError(NdRomException e) {
        return isRecoverable(e);
    }

    public boolean shouldIgnore(NdRomException e) {
        return isRecoverable(e);
    }

    public boolean isDeletedEntryError(NdRomException e) {
        return isRecoverable(e);
    }

    public boolean handleRepositoryException(NdRomException e) {
        return isRecoverable(e);
    }

    /** True when the exception names locations whose entries are gone. */
    public boolean hasConflictingLocations(NdRomException e) {
        Vector locations = new Vector();
        reportErrors(e, locations);
        return !locations.isEmpty();
    }

    public void collectConflictLocations(NdRomException e, Vector locations) {
        reportErrors(e, locations);
    }

    public void authorize(NdPromAuthorizationRequest request) throws NdPromAuthorizationException {
        checkAuthorization(request);
    }

    public boolean isVersioningEnabled() {
        return getVersioningManager().isVersioningEnabled();
    }

    public boolean hasVersionHistory() {
        return getVersioningManager().isVersioningOnline();
    }

    public NdRepositoryVersionResultSet getVersionResultSet(NdDevResource resource) {
        return getVersioningManager().getVersionResultSet(resource);
    }

    /** The lock on the repository root, if any. */
    public NdRepositoryEntryLockInfo getCurrentLock() {
        return getVersioningManager().getLockInfo(getRootResource());
    }

    public boolean isLockHeld() {
        return getVersioningManager().isLocked(getRootResource());
    }

    /** After a save the workspace status is read again. */
    public void setUpToDate(boolean upToDate) {
        if (!upToDate) {
            getVersioningManager().refreshStatus();
        }
    }

    public void reloadRepository() {
        reloadRootResource();
    }

    public void loadFolder(NdDevRepositoryFolderResource folder) {
        expandFolder(folder);
    }

    public boolean hasRepositoryChildren(NdDevRepositoryFolderResource folder) {
        return isFolderExpanded(folder);
    }

    public NdDevRepositoryFolderResource resolveFolder(NdDevRepositoryFolderResource parent) {
        return createFolder(parent);
    }

    public NdDevRepositoryFolderResource findRootFolder() {
        return getRootFolder();
    }

    public NdDevRepositoryFolderResource getDefaultFolder() {
        return getRootFolder();
    }

    public NdDevRepositoryRootResource getRootFolderResource() {
        return getRootResource();
    }

    public NdDevRepositoryEntryResource findRepositoryItem(NdLocation loc) {
        return getEntryResource(loc);
    }

    public NdDevInnovatorInstanceFileResource createResource(NdTemplate template, String version, boolean isAutoSwitch) throws NdTemplateException, NdDefaultValueException {
        return createInstanceFile(template, version, isAutoSwitch);
    }

    public String getDefaultName(NdDevResource templateResource) {
        return getResourcePath(templateResource);
    }

    public String getLongName(NdDecisionMetaphorDescriptor spec) {
        return getMetaphorName(spec);
    }

    /** Repository errors without a resource of their own are reported against the project. */
    public NdDevResource getErrorOwner() {
        return getProjectResource();
    }

    /** The editors, where a resource is shown in its tab. */
    public EditorManager getResourceTabPanel() {
        return getEditorManager();
    }
}  // end class NdDevRepositoryManagerBase
