package com.quarilix.server.innovator;

import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.config.NdRepositoryEncryptionManagerConfig;

public class NdInnovatorRepositoryAccessorFactory extends com.quarilix.server.config.NdConfigItem {
    private NdWorkspaceConnection workspaceConnection;
    private NdRepositoryEncryptionManagerConfig repositoryEncryptionManagerConfig;

    public NdWorkspaceConnection getWorkspaceConnection() {
        return workspaceConnection;
    }

    public void setRepositoryEncryptionManagerConfig(NdRepositoryEncryptionManagerConfig value) {
        this.repositoryEncryptionManagerConfig = value;
    }

    public void setWorkspaceConnection(NdWorkspaceConnection value) {
        this.workspaceConnection = value;
    }
}
