package com.quarilix.repository.base;

import com.quarilix.util.NdClassLoadingContext;

/**
 * How to reach a repository: its kind, its name and the credentials to open it.
 */
public interface NdRepositoryConnection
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

    /** @return a readable description of the repository this connection reaches. */
    String getSystemDescription();

    /** Opens the repository's workspace (not yet in a mode: see NdWorkspace.openConnection). */
    NdWorkspace openWorkspace() throws NdRepositoryException;
}
