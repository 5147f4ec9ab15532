package com.quarilix.util.credentials;

/**
 * A connection that administers a repository, as opposed to using it.
 */
public interface NdAdminConnection extends NdBaseConnection
{
    String getRepositoryName();

    /**
     * @return a description of the system administered, shown when asking for credentials.
     */
    String getSystemDescription();
}
