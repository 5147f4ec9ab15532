package com.quarilix.repository.base.internal;

import java.util.ArrayList;
import java.util.List;

import com.quarilix.repository.base.NdRepositoryAuthorizationManager;
import com.quarilix.repository.base.NdRepositoryAuthorizationRequest;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdVersioningSystemVersionManager;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.base.NdWorkspaceConnectionManager;
import com.quarilix.repository.base.NdWorkspaceEntry;
import com.quarilix.repository.base.NdWorkspaceOperationManager;
import com.quarilix.repository.generic.version.NdNativeVersioningRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryEntry;
import com.quarilix.repository.base.NdRepositoryEntryLocationManager;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceEvent;
import com.quarilix.repository.base.NdFinalWorkspaceListener;
import com.quarilix.repository.base.NdWorkspaceVersionManager;
import com.quarilix.repository.config.NdRepositoryConfig;
import com.quarilix.repository.naming.NdLocationFactory;
import com.quarilix.ide.NdIdeVersioningManager;
import com.quarilix.util.crypto.NdEncryptionManager;

/**
 * A workspace over a repository store, opened by a connection. Opened in read mode, it refuses
 * every change.
 */
public class NdStoreWorkspace implements NdWorkspace
{
    public static final int READ_MODE = 0;
    public static final int WRITE_MODE = 1;

    private final NdRepositoryConnection connection;
    private final NdRepositoryStore store;
    private final NdStoreDirectory root;
    private final List<NdFinalWorkspaceListener> listeners = new ArrayList<NdFinalWorkspaceListener>();
    private final List<NdIdeVersioningManager> offlineModeListeners = new ArrayList<NdIdeVersioningManager>();
    private int mode = -1;
    private boolean offline;
    private NdRepositoryAuthorizationManager authorizationManager;
    private Boolean sharedWorkspace;

    public NdStoreWorkspace(NdRepositoryConnection connection, NdRepositoryStore store)
    {
        this.connection = connection;
        this.store = store;
        this.root = new NdStoreDirectory(this, null, "");
    }

    public NdRepositoryStore getStore()
    {
        return store;
    }

    public NdStoreDirectory getRootDirectory()
    {
        return root;
    }

    public NdRepositoryConnection getRepositoryConnection()
    {
        return connection;
    }

    public int getRepositoryMode()
    {
        return mode;
    }

    public boolean isOpen()
    {
        return mode >= 0;
    }

    /**
     * Opens the workspace; the configuration property "authorization.managerClass" names the
     * class of an authorization manager to open with it and ask before each operation, made with
     * the JDBC driver and URL of its database when "authorization.driver" and "authorization.url"
     * give them.
     */
    public void openConnection(int repositoryMode) throws NdRepositoryException
    {
        NdRepositoryConfig config = getRepositoryConfig();
        String managerClass = config == null ? null : config.getProperty("authorization.managerClass");
        if (managerClass != null && authorizationManager == null)
        {
            try
            {
                String driver = config.getProperty("authorization.driver"), url = config.getProperty("authorization.url");
                authorizationManager = (NdRepositoryAuthorizationManager) (url == null ? Class.forName(managerClass).getConstructor().newInstance()
                        : Class.forName(managerClass).getConstructor(String.class, String.class).newInstance(driver, url));
            }
            catch (ReflectiveOperationException | ClassCastException e)
            {
                throw new NdRepositoryException("Cannot make the authorization manager " + managerClass, e);
            }
        }
        if (authorizationManager != null)
            authorizationManager.openConnection(this);
        mode = repositoryMode;
    }

    public void setAuthorizationManager(NdRepositoryAuthorizationManager authorizationManager)
    {
        this.authorizationManager = authorizationManager;
    }

    public NdRepositoryAuthorizationManager getAuthorizationManager()
    {
        return authorizationManager;
    }

    void checkAuthorization(NdRepositoryAuthorizationRequest request) throws NdRepositoryException
    {
        if (authorizationManager != null)
            authorizationManager.checkAuthorizationRequest(request);
    }

    public void closeConnection()
    {
        if (authorizationManager != null)
        {
            try
            {
                authorizationManager.closeConnection(this);
            }
            catch (NdRepositoryException e)
            {
                // the workspace closes anyway
            }
        }
        mode = -1;
        try
        {
            store.close();
        }
        catch (NdRepositoryException e)
        {
            // the store stays as it was written
        }
    }

    void checkWritable() throws NdRepositoryException
    {
        if (mode == READ_MODE)
            throw new NdRepositoryException("The repository " + store.describe() + " is open for reading only");
    }

    /** A versioned workspace keeps the history in its store (see NdStoreVersions); any other has none. */
    public NdWorkspaceVersionManager getWorkspaceVersionManager()
    {
        return isVersioned() ? new NdStoreVersions.Manager(this) : null;
    }

    public boolean isVersionManagerOnline()
    {
        return isVersioned() && isOpen() && !offline;
    }

    public void removeVersioningOfflineModeEnteredListener(Object listener)
    {
        offlineModeListeners.remove(listener);
    }

    public String getName()
    {
        return connection == null ? null : connection.getName();
    }

    /** A store is its own storage: each connection is both the storage and the implementation one. */
    public NdWorkspaceConnectionManager getWorkspaceConnectionManager()
    {
        return new NdWorkspaceConnectionManager()
        {
            public NdWorkspaceConnection getImplementationWorkspaceConnection(NdWorkspaceConnection c)
            {
                return c;
            }

            public NdWorkspaceConnection getStorageWorkspaceConnection(NdWorkspaceConnection c)
            {
                if (c instanceof NdNativeVersioningRepositoryConnection)
                {
                    Object r = ((NdNativeVersioningRepositoryConnection) c).getRepositoryConnection();
                    if (r instanceof NdWorkspaceConnection)
                        return (NdWorkspaceConnection) r;
                }
                return c;
            }

            public boolean isStorageWorkspaceConnection(NdWorkspaceConnection c)
            {
                return getStorageWorkspaceConnection(c) == c;
            }
        };
    }

    /**
     * The working copy a versioning connection opens is versioned, and so is a repository whose
     * configuration has a version manager without private workspaces (a shared workspace).
     */
    public boolean isVersioned()
    {
        if (sharedWorkspace == null)
        {
            NdRepositoryConfig c = getRepositoryConfig();
            sharedWorkspace = c != null && c.getRepositoryVersionManagerConfig() != null
                    && !c.getRepositoryVersionManagerConfig().isPrivateWorkspaceSupported();
        }
        return connection instanceof com.quarilix.repository.base.NdVersioningRepositoryConnection || sharedWorkspace;
    }

    /**
     * A versioned workspace can be worked in offline: the version operations are then left out.
     * The versioning managers listening for it are told.
     */
    public void setVersionManagerOnline(boolean online)
    {
        offline = !online;
        for (NdIdeVersioningManager l : new ArrayList<NdIdeVersioningManager>(offlineModeListeners))
            l.setOfflineMode(online);
    }

    /** The listener is a versioning manager, which follows the workspace's offline mode. */
    public void addVersioningOfflineModeEnteredListener(Object listener)
    {
        offlineModeListeners.add((NdIdeVersioningManager) listener);
    }

    public NdRepositoryException getConnectionException()
    {
        return null;
    }

    public NdVersioningSystemVersionManager getSystemVersionManager()
    {
        return isVersioned() ? new NdStoreVersions.Manager(this) : null;
    }

    /** Without version control an entry is changed as it is. */
    public NdWorkspaceOperationManager getWorkspaceOperationManager()
    {
        return new NdWorkspaceOperationManager()
        {
            public NdWorkspaceEntry[] modifyRule(NdWorkspaceEntry entry)
            {
                return new NdWorkspaceEntry[] { entry };
            }
        };
    }

    /** Every user of a store without a security configuration administers it. */
    public boolean isAuthenticatedUserPrivileged()
    {
        NdRepositoryConfig c = getRepositoryConfig();
        return c != null && (c.getSecurityConfig() == null || c.getSecurityConfig().isAdministrator(getWorkspaceUser()));
    }

    public NdEncryptionManager getEncryptionManager()
    {
        return null;
    }

    /** The user of a versioning connection's working copy, else the connection's user. */
    public String getWorkspaceUser()
    {
        if (connection instanceof NdNativeVersioningRepositoryConnection)
            return ((NdNativeVersioningRepositoryConnection) connection).getWorkspaceUser();
        return connection == null ? null : connection.getUser();
    }

    /** @return the configuration kept as "config." attributes of the root directory. */
    public NdRepositoryConfig getRepositoryConfig()
    {
        java.util.Map<String, String> m = new java.util.LinkedHashMap<String, String>();
        try
        {
            for (java.util.Map.Entry<String, String> e : store.readAttributes(new String[0]).entrySet())
                if (e.getKey().startsWith(NdRepositoryConfig.ATTRIBUTE_PREFIX))
                    m.put(e.getKey().substring(NdRepositoryConfig.ATTRIBUTE_PREFIX.length()), e.getValue());
        }
        catch (NdRepositoryException e)
        {
            return null;
        }
        return new NdRepositoryConfig(m);
    }

    /** Keeps the configuration as attributes of the root directory. */
    public void saveRepositoryConfig(NdRepositoryConfig config) throws NdRepositoryException
    {
        java.util.Map<String, String> all = store.readAttributes(new String[0]);
        all.keySet().removeIf(k -> k.startsWith(NdRepositoryConfig.ATTRIBUTE_PREFIX));
        for (java.util.Map.Entry<String, String> e : config.getProperties().entrySet())
            all.put(NdRepositoryConfig.ATTRIBUTE_PREFIX + e.getKey(), e.getValue());
        store.writeAttributes(new String[0], all);
        sharedWorkspace = null;
    }

    /** The physical description of a store entry is its location. */
    public NdRepositoryEntryLocationManager getRepositoryEntryLocationManager()
    {
        return physical -> NdLocationFactory.createLocation(physical);
    }

    public NdRepositoryEntry lookupRepositoryEntry(String path) throws NdRepositoryException
    {
        return root.lookupRepositoryEntry(NdLocationFactory.createLocation(path));
    }

    public void addWorkspaceListener(NdFinalWorkspaceListener listener)
    {
        listeners.add(listener);
    }

    public void removeWorkspaceListener(NdFinalWorkspaceListener listener)
    {
        listeners.remove(listener);
    }

    void fireEntryChanged(NdStoreEntry entry, int eventType, boolean onlyAttributes)
    {
        if (listeners.isEmpty())
            return;
        NdWorkspaceEvent event = new NdWorkspaceEvent(this, eventType, entry.getLocation(),
                entry instanceof NdStoreDirectory, onlyAttributes, false, false);
        for (NdFinalWorkspaceListener l : new ArrayList<NdFinalWorkspaceListener>(listeners))
            l.handleWorkspaceEvent(event);
    }
}
