package com.quarilix.repository.base;

import com.quarilix.util.credentials.NdBaseConnection;

public interface NdWorkspaceConnectionManager
{
    NdWorkspaceConnection getImplementationWorkspaceConnection(NdWorkspaceConnection arg0);

    NdBaseConnection getStorageWorkspaceConnection(NdWorkspaceConnection arg0);
}
