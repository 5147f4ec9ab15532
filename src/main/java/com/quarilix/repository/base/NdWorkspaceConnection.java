package com.quarilix.repository.base;

import java.util.Hashtable;

import com.quarilix.util.credentials.NdBaseCredentials;

/**
 * A repository connection that names its repository kind and can be stored as a table of
 * connection arguments (see NdRepositoryFactory).
 */
public interface NdWorkspaceConnection extends NdRepositoryConnection
{
    String getRepositoryClassName();

    boolean isSameWorkspace(NdWorkspaceConnection other);

    void setCredentials(NdBaseCredentials credentials);
}
