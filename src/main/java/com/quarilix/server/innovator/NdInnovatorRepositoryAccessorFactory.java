package com.quarilix.server.innovator;

import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.config.NdRepositoryEncryptionManagerConfig;
import com.quarilix.server.config.NdConfigItem;

/**
 * How a rule server reaches the repository its project is in: the accessor class (by Java name,
 * with its arguments), the workspace connection and how stored credentials are encrypted.
 */
public class NdInnovatorRepositoryAccessorFactory extends NdConfigItem {

    private NdWorkspaceConnection workspaceConnection;
    private NdRepositoryEncryptionManagerConfig repositoryEncryptionManagerConfig;

    public NdWorkspaceConnection getWorkspaceConnection() {
        return workspaceConnection;
    }

    public void setWorkspaceConnection(NdWorkspaceConnection workspaceConnection) {
        this.workspaceConnection = workspaceConnection;
    }

    public NdRepositoryEncryptionManagerConfig getRepositoryEncryptionManagerConfig() {
        return repositoryEncryptionManagerConfig;
    }

    public void setRepositoryEncryptionManagerConfig(NdRepositoryEncryptionManagerConfig config) {
        this.repositoryEncryptionManagerConfig = config;
    }
}
