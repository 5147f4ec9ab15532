package com.quarilix.repository.file;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.internal.NdAbstractWorkspaceConnection;
import com.quarilix.repository.base.internal.NdRepositoryStore;
import com.quarilix.repository.config.NdRepositoryConfig;
import com.quarilix.util.credentials.NdBaseCredentialsFactory;

/**
 * A connection to a file repository: a folder on disk that holds the repository (see
 * NdFileRepositoryStore for the layout); the repository name only names it.
 */
public class NdFileRepositoryConnection extends NdAbstractWorkspaceConnection
{
    public static final String REPOSITORY_FOLDER_ARG = "com_quarilix_repository_repositoryfolder";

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
        return new File(repositoryFolder == null ? "." : repositoryFolder);
    }

    /**
     * A file repository needs credentials only when its configuration has a version manager or an
     * authorization manager (the kinds "with Authentication" and "with Authorization manager" of
     * NdDevWorkspaceLocationPage); other file repositories need none (null).
     */
    @Override
    public NdBaseCredentialsFactory getCredentialsFactory()
    {
        try
        {
            NdRepositoryConfig c = openWorkspace().getRepositoryConfig();
            return c != null && (c.getRepositoryVersionManagerConfig() != null || c.getRepositoryAuthorizationManagerFactory() != null)
                    ? super.getCredentialsFactory() : null;
        }
        catch (NdRepositoryException e)
        {
            return null;
        }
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

    /** Opening a repository makes no folder (NdRomFactory.createRepository makes it): a missing one is refused. */
    protected NdRepositoryStore openStore() throws NdRepositoryException
    {
        if (!getRootFolder().isDirectory())
            throw new NdRepositoryException("No file repository at " + getRootFolder().getAbsolutePath());
        return new NdFileRepositoryStore(getRootFolder());
    }
}
