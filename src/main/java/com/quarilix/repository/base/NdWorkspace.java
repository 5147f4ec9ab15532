package com.quarilix.repository.base;

import com.quarilix.repository.config.NdRepositoryConfig;

import com.quarilix.util.crypto.NdEncryptionManager;

public interface NdWorkspace extends NdRepository
{
    NdRepositoryConnection getRepositoryConnection();

    int getRepositoryMode();

    void openConnection(int repositoryMode) throws NdRepositoryException;

    void closeConnection();

    NdWorkspaceVersionManager getWorkspaceVersionManager();

    void removeVersioningOfflineModeEnteredListener(Object listener);

    NdRepositoryDirectory getRootDirectory();

    void addWorkspaceListener(NdFinalWorkspaceListener listener);

    void removeWorkspaceListener(NdFinalWorkspaceListener listener);

    NdEncryptionManager getEncryptionManager();

    String getWorkspaceUser();

    NdRepositoryConfig getRepositoryConfig();

    boolean isVersionManagerOnline();
}
