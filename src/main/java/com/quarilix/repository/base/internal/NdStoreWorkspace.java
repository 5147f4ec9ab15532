package com.quarilix.repository.base.internal;

import java.util.ArrayList;
import java.util.List;

import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryEntry;
import com.quarilix.repository.base.NdRepositoryEntryLocationManager;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceEvent;
import com.quarilix.repository.base.NdFinalWorkspaceListener;
import com.quarilix.repository.base.NdWorkspaceVersionManager;
import com.quarilix.repository.config.NdRepositoryConfig;
import com.quarilix.repository.naming.NdLocationFactory;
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
    private int mode = -1;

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

    public void openConnection(int repositoryMode)
    {
        mode = repositoryMode;
    }

    public void closeConnection()
    {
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

    public NdWorkspaceVersionManager getWorkspaceVersionManager()
    {
        return null;
    }

    public boolean isVersionManagerOnline()
    {
        return false;
    }

    public void removeVersioningOfflineModeEnteredListener(Object listener)
    {
    }

    public NdEncryptionManager getEncryptionManager()
    {
        return null;
    }

    public String getWorkspaceUser()
    {
        return connection == null ? null : connection.getUser();
    }

    public NdRepositoryConfig getRepositoryConfig()
    {
        return null;
    }

    public NdRepositoryEntryLocationManager getRepositoryEntryLocationManager()
    {
        return null;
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
