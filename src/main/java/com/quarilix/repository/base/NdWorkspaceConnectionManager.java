package com.quarilix.repository.base;

/**
 * Tells, for a connection, the connection of the repository that stores the entries (for a
 * versioning connection, the shared repository under it) and the one that does the work.
 */
public interface NdWorkspaceConnectionManager
{
    NdWorkspaceConnection getImplementationWorkspaceConnection(NdWorkspaceConnection connection);

    NdWorkspaceConnection getStorageWorkspaceConnection(NdWorkspaceConnection connection);

    /** @return whether the connection reaches a storage repository itself. */
    boolean isStorageWorkspaceConnection(NdWorkspaceConnection connection);
}
