package com.quarilix.template.repository;

import com.quarilix.template.repository.security.NdPromAuthorizationManager;

import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.template.repository.config.NdRomConfig;

import com.quarilix.repository.naming.NdLocation;
import com.quarilix.template.repository.query.NdRomQueryManager;

/**
 * What a connected repository offers: its workspace, its root, and the managers that work on it.
 */
public interface NdRomConnectionContext
{
    boolean isVersionControlled(NdLocation location) throws NdRomException;

    /** @param recursive whether, for a directory, the entries under it count too */
    boolean isVersionControlled(NdLocation location, boolean recursive) throws NdRomException;

    NdRepositoryConnection getRepositoryConnection();

    NdRomRoot getRoot();

    NdWorkspace getWorkspace();

    NdPromProjectFactory getProjectFactory();

    NdRomQueryManager getQueryManager();

    NdRomSchemaManager getSchemaManager();

    NdRomConnectionManager getConnectionManager();

    NdRomConfig getConfiguration();

    /** The management properties of the repository, as its system project keeps them. */
    com.quarilix.template.repository.properties.NdRomManagementPropertiesManager getManagementPropertiesManager();

    /** Makes the operations whose permissions are asked about. */
    NdRomOperationFactory getRomOperationFactory();

    void enableWorkspaceVersionStatusCache(boolean enable);

    boolean isPrivateWorkspaceSupported();

    boolean isVersionControlledRepository() throws NdRomException;

    void refreshCachedWorkspaceVersionStatus() throws NdRomException;

    boolean isInMemoryRepository();

    Object getVersionSystemAdmin();

    NdPromWorkspaceOperationManager getPromWorkspaceOperationManager();

    boolean isScmServerConnected() throws NdRomException;
    NdPromAuthorizationManager getPromAuthorizationManager();

    NdPromProjectPublicationManager getProjectPublicationManager();
}
