package com.quarilix.repository.scm.subversion;

import java.io.File;

import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.internal.NdRepositoryStoreSupport;
import com.quarilix.repository.file.NdFileRepositoryStore;
import com.quarilix.repository.scm.NdScmServerConnection;

/**
 * Moves entries between the shared repository of a version system connection (a folder on this
 * machine, kept as a file repository) and the working copy: checking out copies the server's
 * entries into the working copy, committing copies the working copy's back.
 */
public class NdSvnVersionSystemAdmin
{
    private final NdScmServerConnection connection;

    public NdSvnVersionSystemAdmin(NdScmServerConnection connection)
    {
        this.connection = connection;
    }

    private NdFileRepositoryStore server() throws NdRepositoryException
    {
        return new NdFileRepositoryStore(connection.getServerFolder());
    }

    private NdFileRepositoryStore workspace() throws NdRepositoryException
    {
        if (connection.getWorkspaceFolder() == null)
            throw new NdRepositoryException("No workspace folder is set");
        return new NdFileRepositoryStore(new File(connection.getWorkspaceFolder()));
    }

    public void checkOut() throws NdRepositoryException
    {
        NdRepositoryStoreSupport.copy(server(), new String[0], workspace(), new String[0]);
    }

    public void commit() throws NdRepositoryException
    {
        NdRepositoryStoreSupport.copy(workspace(), new String[0], server(), new String[0]);
    }
}
