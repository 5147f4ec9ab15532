package com.quarilix.repository.base;

import java.util.Hashtable;

import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.credentials.NdBaseConnection;
import com.quarilix.util.credentials.NdBaseCredentials;

/**
 * How to reach a repository: its kind, its name and the credentials to open it.
 */
public interface NdRepositoryConnection extends NdBaseConnection
{
    String getName();

    void setName(String name);

    String getUser();

    void setUser(String user);

    String getPassword();

    void setPassword(String password);

    String getRepositoryName();

    void setRepositoryName(String repositoryName);

    NdClassLoadingContext getClassLoadingContext();

    /** @return the arguments the connection is stored as (see NdRepositoryFactory). */
    Hashtable getConnectionArgs();

    NdBaseCredentials getCredentials();

    /** @return a readable description of the repository this connection reaches. */
    String getSystemDescription();

    /** Opens the repository's workspace (not yet in a mode: see NdWorkspace.openConnection). */
    NdWorkspace openWorkspace() throws NdRepositoryException;
}
