package com.quarilix.repository.base;

import com.quarilix.repository.config.NdRepositoryConfig;

import com.quarilix.util.crypto.NdEncryptionManager;

public interface NdWorkspace extends NdRepository
{
    NdRepositoryConnection getRepositoryConnection();

    int getRepositoryMode();

    void openConnection(int repositoryMode) throws NdRepositoryException;

    void closeConnection() throws NdRepositoryException;

    NdWorkspaceVersionManager getWorkspaceVersionManager();

    void removeVersioningOfflineModeEnteredListener(Object listener);

    NdRepositoryDirectory getRootDirectory();

    void addWorkspaceListener(NdFinalWorkspaceListener listener);

    void removeWorkspaceListener(NdFinalWorkspaceListener listener);

    NdEncryptionManager getEncryptionManager();

    /** @return the name of the connection the workspace was opened by. */
    String getName();

    NdWorkspaceConnectionManager getWorkspaceConnectionManager();

    /** @return whether the workspace is a working copy of a version-controlled repository. */
    boolean isVersioned();

    void setVersionManagerOnline(boolean online);

    void addVersioningOfflineModeEnteredListener(Object listener);

    /** @return the last error met talking to the version manager, or null. */
    NdRepositoryException getConnectionException();

    NdVersioningSystemVersionManager getSystemVersionManager();

    NdWorkspaceOperationManager getWorkspaceOperationManager();

    /** @return whether the signed-in user may administer the repository. */
    boolean isAuthenticatedUserPrivileged();

    String getWorkspaceUser();

    NdRepositoryConfig getRepositoryConfig();

    boolean isVersionManagerOnline();
}
