package com.quarilix.repository.file;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.internal.NdAbstractWorkspaceConnection;
import com.quarilix.repository.base.internal.NdRepositoryStore;

/**
 * A connection to a file repository: a folder on disk, with the repository in the subfolder of
 * the repository name when one is set (see NdFileRepositoryStore for the layout).
 */
public class NdFileRepositoryConnection extends NdAbstractWorkspaceConnection
{
    public static final String REPOSITORY_FOLDER_ARG = "repositoryFolder";

    private String repositoryFolder;

    public NdFileRepositoryConnection()
    {
    }

    public NdFileRepositoryConnection(Map connectionArgs)
    {
        super(connectionArgs);
        repositoryFolder = (String) connectionArgs.get(REPOSITORY_FOLDER_ARG);
    }

    public String getRepositoryFolder()
    {
        return repositoryFolder;
    }

    public void setRepositoryFolder(String repositoryFolder)
    {
        this.repositoryFolder = repositoryFolder;
    }

    /** @return the folder that holds the repository's root. */
    public File getRootFolder()
    {
        File folder = new File(repositoryFolder == null ? "." : repositoryFolder);
        return getRepositoryName() == null || getRepositoryName().length() == 0 ? folder
                : new File(folder, getRepositoryName());
    }

    @Override
    public Hashtable getConnectionArgs()
    {
        Hashtable<String, String> args = super.getConnectionArgs();
        put(args, REPOSITORY_FOLDER_ARG, repositoryFolder == null ? null : new File(repositoryFolder).getAbsolutePath());
        return args;
    }

    public String getSystemDescription()
    {
        return "File repository " + getRootFolder().getAbsolutePath();
    }

    protected NdRepositoryStore openStore() throws NdRepositoryException
    {
        return new NdFileRepositoryStore(getRootFolder());
    }
}
