/*
 * Holds one connection, its project working sets and whether credentials are saved, all fixed at
 * construction; NdRepositoryWorkingSetWriter reads all three, leaving out the password while
 * saveCredentials is false.
 */
package com.quarilix.repository.naming;

import com.quarilix.repository.base.NdRepositoryConnection;

/**
 * Project working sets of one repository, with the connection to reach it.
 */
public class NdRepositoryWorkingSet
{
    private final NdRepositoryConnection connection;
    private final NdProjectWorkingSet[] projectWorkingSets;
    private final boolean saveCredentials;

    public NdRepositoryWorkingSet(NdRepositoryConnection connection, NdProjectWorkingSet[] projectWorkingSets,
                                  boolean saveCredentials)
    {
        this.connection = connection;
        // The copy is shallow: later changes to the caller's or a returned array don't reach this
        // one, but the project working sets themselves are shared.
        this.projectWorkingSets = projectWorkingSets.clone();
        this.saveCredentials = saveCredentials;
    }

    public NdRepositoryConnection getConnection()
    {
        return connection;
    }

    public NdProjectWorkingSet[] getProjectWorkingSets()
    {
        return projectWorkingSets.clone();
    }

    public boolean isSaveCredentials()
    {
        return saveCredentials;
    }
}
