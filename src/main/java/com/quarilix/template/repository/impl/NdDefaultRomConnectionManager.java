/*
 * Manages the workspace of one repository connection. connect opens a workspace in the requested
 * mode and builds a connection context over it; before opening, it asks the credentials provider
 * for credentials if the connection has none. A non-null workspace field is the only sign of being
 * connected. disconnect closes the workspace and clears it, but the context survives until
 * shutdown drops it. connect, disconnect, shutdown and isConnected lock the manager, while the
 * context getters read the field without locking.
 */
package com.quarilix.template.repository.impl;

import com.quarilix.repository.base.NdCredentialsProvider;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.util.NdWrappedException;
import com.quarilix.util.credentials.NdBaseCredentials;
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
    private NdCredentialsProvider credentialsProvider;

    public NdDefaultRomConnectionManager(NdRepositoryConnection connection)
    {
        this.connection = connection;
    }

    public void connect() throws NdRomException
    {
        // Defaults to write mode without forcing a reconnect, so an open write-mode workspace is
        // kept as it is.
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
            // An open workspace in the asked mode is reused unless reconnect is true; any other
            // mode closes it first, so it is reopened in the new mode.
            if (!reconnect && workspace.getRepositoryMode() == mode)
                return;
            disconnect();
        }
        try
        {
            // Credentials are set on the connection before the workspace is opened from it.
            askCredentials();
            NdWorkspace w = connection.openWorkspace();
            w.openConnection(mode);
            // Assigned only after openConnection succeeds, so a failed open leaves the manager
            // disconnected.
            workspace = w;
            // Each connect replaces the context of any earlier connection with a new one over the
            // new workspace.
            context = new NdDefaultRomConnectionContext(this, (NdStoreWorkspace) w);
        }
        catch (NdRepositoryException e)
        {
            // Repository failures during opening are rethrown with the connection's system
            // description for the message.
            throw new NdRomConnectionException("Cannot connect to " + connection.getSystemDescription(), e);
        }
    }

    /**
     * A connection without credentials to a repository that needs them (one whose connection has a
     * kind of credentials) asks the credentials provider, when there is one.
     */
    private void askCredentials() throws NdRomException
    {
        if (credentialsProvider == null || connection.getCredentials() != null
                || !(connection instanceof NdWorkspaceConnection) || connection.getCredentialsFactory() == null)
            return;
        try
        {
            NdBaseCredentials c = credentialsProvider.getCredentials(connection);
            // A null answer leaves the connection without credentials, and connect still goes on
            // to open the workspace.
            if (c != null)
                ((NdWorkspaceConnection) connection).setCredentials(c);
        }
        catch (NdWrappedException e)
        {
            throw new NdRomConnectionException("No credentials for " + connection.getSystemDescription(), e);
        }
    }

    public void setCredentialsProvider(NdCredentialsProvider credentialsProvider)
    {
        this.credentialsProvider = credentialsProvider;
    }

    public synchronized void disconnect() throws NdRomException
    {
        try
        {
            // With no workspace there is nothing to close, so repeated disconnects do nothing.
            if (workspace != null)
                workspace.closeConnection();
        }
        catch (NdRepositoryException e)
        {
            throw new NdRomException(e);
        }
        finally
        {
            // Cleared in finally, so even a failed close leaves the manager disconnected and the
            // next connect opens a fresh workspace.
            workspace = null;
        }
    }

    public synchronized void shutdown() throws NdRomException
    {
        disconnect();
        // The context is dropped only here, not by disconnect.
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

    /** @return the operation factory of the connection context; null before the first connect. */
    public com.quarilix.template.repository.NdRomOperationFactory getRomOperationFactory()
    {
        // Reads the field once, so the null check and the call use the same context even if
        // connect replaces it meanwhile.
        NdRomConnectionContext c = context;
        return c == null ? null : c.getRomOperationFactory();
    }

    /** @throws com.quarilix.template.repository.NdRomRuntimeException when the status can't be read */
    public void refreshStatus()
    {
        NdRomConnectionContext c = context;
        // Does nothing before the first connect or after a disconnect.
        if (c == null || !isConnected())
            return;
        try
        {
            c.refreshCachedWorkspaceVersionStatus();
        }
        catch (NdRomException e)
        {
            throw new com.quarilix.template.repository.NdRomRuntimeException(e);
        }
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
        // Only stored and returned here; this class never sets it itself.
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade)
    {
        this.needUpgrade = needUpgrade;
    }
}
