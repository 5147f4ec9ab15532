package com.quarilix.ide.integration;

import com.quarilix.repository.base.NdWorkspaceConnectionManager;
import com.quarilix.template.repository.NdWorkspaceConnectionChangeVetoException;
import com.quarilix.template.repository.NdWorkspaceConnectionEvent;

/**
 * Supplied by the host: its registry of workspace connections. It holds the manager of the
 * connections, and is told when the builder adds, changes or removes one; it may veto a change
 * or removal it is told of beforehand.
 */
public interface NdIdeWorkspaceConnectionRegistryCallback {
    public NdWorkspaceConnectionManager getWorkspaceConnectionManager();

    /** True for a connection the host opens when it starts. */
    public boolean isStartupConnection(String connectionName);

    public void notifyConnectionAdded(NdWorkspaceConnectionEvent event);

    public void notifyPrepareToModifyConnection(NdWorkspaceConnectionEvent event)
            throws NdWorkspaceConnectionChangeVetoException;

    public void notifyConnectionModified(NdWorkspaceConnectionEvent event);

    public void notifyPrepareToRemoveConnection(NdWorkspaceConnectionEvent event)
            throws NdWorkspaceConnectionChangeVetoException;

    public void notifyConnectionRemoved(NdWorkspaceConnectionEvent event);
}
