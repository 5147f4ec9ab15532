package com.quarilix.template.repository.impl;

import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.internal.NdStoreWorkspace;
import com.quarilix.template.repository.NdRomConnectionContext;
import com.quarilix.template.repository.NdRomConnectionException;
import com.quarilix.template.repository.NdRomConnectionManager;
import com.quarilix.template.repository.NdRomException;

/**
 * Opens the workspace of a repository connection and makes its connection context.
 */
public class NdDefaultRomConnectionManager implements NdRomConnectionManager
{
    private final NdRepositoryConnection connection;
    private NdWorkspace workspace;
    private NdDefaultRomConnectionContext context;
    private boolean needUpgrade;

    public NdDefaultRomConnectionManager(NdRepositoryConnection connection)
    {
        this.connection = connection;
    }

    public void connect() throws NdRomException
    {
        connect(WRITE_MODE, false);
    }

    public void connect(int mode) throws NdRomException
    {
        connect(mode, false);
    }

    public synchronized void connect(int mode, boolean reconnect) throws NdRomException
    {
        if (isConnected())
        {
            if (!reconnect && workspace.getRepositoryMode() == mode)
                return;
            disconnect();
        }
        try
        {
            NdWorkspace w = connection.openWorkspace();
            w.openConnection(mode);
            workspace = w;
            context = new NdDefaultRomConnectionContext(this, (NdStoreWorkspace) w);
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomConnectionException("Cannot connect to " + connection.getSystemDescription(), e);
        }
    }

    public synchronized void disconnect()
    {
        if (workspace != null)
            workspace.closeConnection();
        workspace = null;
    }

    public synchronized void shutdown()
    {
        disconnect();
        context = null;
    }

    public synchronized boolean isConnected()
    {
        return workspace != null;
    }

    /** @return the context of the current connection; null before the first connect. */
    public NdRomConnectionContext getConnectionContext()
    {
        return context;
    }

    public NdWorkspace getWorkspace()
    {
        return workspace;
    }

    public NdRepositoryConnection getRepositoryConnection()
    {
        return connection;
    }

    public boolean isNeedUpgrade()
    {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade)
    {
        this.needUpgrade = needUpgrade;
    }
}
