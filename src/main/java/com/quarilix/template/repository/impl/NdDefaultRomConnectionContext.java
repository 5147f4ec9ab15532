/*
 * Binds one store workspace to the template repository API: it builds the root entry tree over the
 * workspace's root directory, answers version-control questions from the workspace's versioned
 * flag, and acts as its own project factory. Projects, the query manager and the management
 * properties manager obtained here all refer back to this context. Configuration and authorization
 * manager start null and are filled only through their setters; nothing here requires them to be
 * set before use.
 */
package com.quarilix.template.repository.impl;

import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.internal.NdStoreWorkspace;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.NdPromEntry;
import com.quarilix.template.repository.NdPromProject;
import com.quarilix.template.repository.NdPromProjectFactory;
import com.quarilix.template.repository.NdPromProjectPublicationManager;
import com.quarilix.template.repository.NdPromWorkspaceOperationManager;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomEntry;
import com.quarilix.template.repository.NdRomException;
import com.quarilix.template.repository.NdRomProject;
import com.quarilix.template.repository.NdRomRoot;
import com.quarilix.template.repository.NdRomSchemaManager;
import com.quarilix.template.repository.config.NdRomConfig;
import com.quarilix.template.repository.query.NdRomQueryManager;
import com.quarilix.template.repository.security.NdPromAuthorizationManager;

/**
 * The context of one connection to a repository without version control: a file, memory or
 * JDBC repository.
 */
public class NdDefaultRomConnectionContext implements NdRomConnectionContext, NdPromProjectFactory
{
    private final NdRomConnectionManager manager;
    private final NdStoreWorkspace workspace;
    /**
     * Created once in the constructor with this context, so every lookup through getRoot shares
     * one tree.
     */
    private final NdDefaultRomRoot root;
    /**
     * Built lazily by getQueryManager and null until its first call.
     */
    private NdRomQueryManager queryManager;
    private NdRomConfig configuration;
    private NdPromAuthorizationManager authorizationManager;

    public NdDefaultRomConnectionContext(NdRomConnectionManager manager, NdStoreWorkspace workspace)
    {
        this.manager = manager;
        this.workspace = workspace;
        this.root = new NdDefaultRomRoot(this, workspace.getRootDirectory());
    }

    public NdRepositoryConnection getRepositoryConnection()
    {
        return workspace.getRepositoryConnection();
    }

    public NdRomRoot getRoot()
    {
        return root;
    }

    public NdWorkspace getWorkspace()
    {
        return workspace;
    }

    public NdRomConnectionManager getConnectionManager()
    {
        return manager;
    }

    public com.quarilix.template.repository.properties.NdRomManagementPropertiesManager getManagementPropertiesManager()
    {
        // Returns a new properties manager on every call; nothing is cached.
        return new NdDefaultRomManagementPropertiesManager(this);
    }

    public com.quarilix.template.repository.NdRomOperationFactory getRomOperationFactory()
    {
        return new com.quarilix.template.repository.NdRomOperationFactory();
    }

    /**
     * Project creation stays with this context, so every created project is given this context.
     */
    public NdPromProjectFactory getProjectFactory()
    {
        return this;
    }

    public NdPromProject createProject(NdRomProject romProject) throws NdRomException
    {
        return new NdDefaultPromProject(this, romProject);
    }

    /** @return the project stored at the location, or a new project in the directory there */
    public NdPromProject createProject(NdLocation projectLocation) throws NdRomException
    {
        // A null lookup result fails both instanceof tests below and ends in the exception.
        NdRomEntry e = root.lookupEntry(projectLocation);
        // a directory gets a new project in it, which its first save stores there
        if (e instanceof NdDefaultRomDirectory)
            return new NdDefaultPromProject(this, new NdDefaultRomProject((NdDefaultRomDirectory) e));
        // Any entry that is neither a default directory nor a project is rejected.
        if (!(e instanceof NdRomProject))
            throw new NdRomException("No project at " + projectLocation);
        return createProject((NdRomProject) e);
    }

    /**
     * Synchronized so that concurrent first calls create only one query manager per context.
     */
    public synchronized NdRomQueryManager getQueryManager()
    {
        if (queryManager == null)
            queryManager = new NdRomQueryManager();
        return queryManager;
    }

    public NdRomSchemaManager getSchemaManager()
    {
        // A shared singleton, the same for every connection context.
        return NdDefaultRomSchemaManager.getInstance();
    }

    public NdRomConfig getConfiguration()
    {
        return configuration;
    }

    public void setConfiguration(NdRomConfig configuration)
    {
        this.configuration = configuration;
    }

    /** In a versioned workspace every location is under version control, but the history's own. */
    public boolean isVersionControlled(NdLocation location)
    {
        // A non-versioned workspace or a null location yields false without looking at the path.
        return workspace.isVersioned() && location != null
                && !com.quarilix.repository.base.internal.NdStoreVersions.isVersionPath(location.getComponents());
    }

    public boolean isVersionControlled(NdLocation location, boolean recursive)
    {
        // The recursive flag is ignored, so the answer is per location either way.
        return isVersionControlled(location);
    }

    public boolean isVersionControlledRepository()
    {
        return workspace.isVersioned();
    }

    public boolean isPrivateWorkspaceSupported()
    {
        // Fixed at false; the two cache methods below do nothing, so there is no version status
        // cache to toggle or refresh.
        return false;
    }

    public void enableWorkspaceVersionStatusCache(boolean enable)
    {
    }

    public void refreshCachedWorkspaceVersionStatus()
    {
    }

    public boolean isInMemoryRepository()
    {
        // Decided by the concrete connection type, not by any setting.
        return getRepositoryConnection() instanceof NdMemoryRepositoryConnection;
    }

    /** @return the administration of a version system; there is none without version control. */
    public Object getVersionSystemAdmin()
    {
        // Non-null only when the connection is an NdScmServerConnection; any other connection
        // yields null.
        return getRepositoryConnection() instanceof com.quarilix.repository.scm.NdScmServerConnection
                ? ((com.quarilix.repository.scm.NdScmServerConnection) getRepositoryConnection()).getRepositoryVersionSystemAdminFactory()
                : null;
    }

    /** The history of a versioned workspace is kept with it: reachable while it is open. */
    public boolean isScmServerConnected()
    {
        return workspace.isVersionManagerOnline();
    }

    /**
     * Entries are changed in place; a versioned workspace is synchronized with the repository
     * (Update brings what others checked in).
     */
    public NdPromWorkspaceOperationManager getPromWorkspaceOperationManager()
    {
        return new NdPromWorkspaceOperationManager()
        {
            // Returns the same entry rather than a copy, so callers edit the original in place.
            public NdPromEntry[] modifyRule(NdPromEntry entry)
            {
                return new NdPromEntry[] { entry };
            }

            public boolean isSynchronizationSupported()
            {
                // Read from the workspace on each call rather than fixed when this manager is
                // made.
                return workspace.isVersioned();
            }
        };
    }

    /** @return the authorization manager; null when every operation is allowed. */
    public NdPromAuthorizationManager getPromAuthorizationManager()
    {
        return authorizationManager;
    }

    public void setPromAuthorizationManager(NdPromAuthorizationManager authorizationManager)
    {
        // Passing null restores the state in which every operation is allowed, as
        // getPromAuthorizationManager documents.
        this.authorizationManager = authorizationManager;
    }

    public NdPromProjectPublicationManager getProjectPublicationManager()
    {
        // Returns a fresh stateless manager per call, and each of its methods builds its own
        // copier.
        return new NdDefaultPromProjectPublicationManager();
    }
}
