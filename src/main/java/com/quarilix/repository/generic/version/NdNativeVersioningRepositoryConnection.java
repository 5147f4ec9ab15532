/*
 * Builds a workspace connection whose store is a working-copy folder on disk, layered over the
 * workspace that a separate repository connection opens. The repository connection must be given
 * through setRepositoryConnection: the Map constructor restores only the workspace folder and user
 * from the arguments. getConnectionArgs merges the repository connection's arguments into this
 * connection's, so one argument table carries both. openStore needs the workspace folder; without
 * a repository connection that is a workspace connection it returns the plain folder store,
 * otherwise it wraps both stores in NdWorkingCopyStore.
 */
package com.quarilix.repository.generic.version;

import java.io.File;
import java.util.Hashtable;
import java.util.Map;

import com.quarilix.repository.base.NdFactoryDescriptor;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdVersioningRepositoryConnection;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.base.internal.NdAbstractWorkspaceConnection;
import com.quarilix.repository.base.internal.NdRepositoryStore;
import com.quarilix.repository.base.internal.NdStoreWorkspace;
import com.quarilix.repository.file.NdFileRepositoryStore;

/**
 * A versioning connection of the repository's own kind: the user's working copy is a folder on
 * disk (the workspace folder), kept as a file repository, over the shared repository that the
 * repository connection reaches: the working copy keeps its history in that repository (see
 * NdWorkingCopyStore), and its arguments are those of the repository connection with the
 * workspace's, so that they make the same working copy again.
 */
public class NdNativeVersioningRepositoryConnection extends NdAbstractWorkspaceConnection
        implements NdVersioningRepositoryConnection
{
    /**
     * Keys under which the workspace folder and user travel in connection argument tables.
     */
    public static final String WORKSPACE_FOLDER_ARG = "com_quarilix_repository_workspacefolder";
    public static final String WORKSPACE_USER_ARG = "com_quarilix_repository_workspaceuser";

    private NdRepositoryConnection repositoryConnection;
    private String workspaceFolder;
    private String workspaceUser;

    public NdNativeVersioningRepositoryConnection()
    {
    }

    public NdNativeVersioningRepositoryConnection(Map args)
    {
        super(args);
        workspaceFolder = (String) args.get(WORKSPACE_FOLDER_ARG);
        // The repository connection is not rebuilt from the map and stays null until
        // setRepositoryConnection is called.
        workspaceUser = (String) args.get(WORKSPACE_USER_ARG);
    }

    public NdRepositoryConnection getRepositoryConnection()
    {
        return repositoryConnection;
    }

    public void setRepositoryConnection(NdRepositoryConnection repositoryConnection)
    {
        this.repositoryConnection = repositoryConnection;
    }

    public String getWorkspaceFolder()
    {
        return workspaceFolder;
    }

    public void setWorkspaceFolder(String workspaceFolder)
    {
        this.workspaceFolder = workspaceFolder;
    }

    public String getWorkspaceUser()
    {
        // Falls back to the connection's own user when no workspace user was set;
        // getConnectionArgs still writes only the explicit value.
        return workspaceUser != null ? workspaceUser : getUser();
    }

    public void setWorkspaceUser(String workspaceUser)
    {
        this.workspaceUser = workspaceUser;
    }

    @Override
    public String getRepositoryClassName()
    {
        // With no repository connection, or one that is not a workspace connection, the
        // superclass's class name is returned.
        return repositoryConnection instanceof NdWorkspaceConnection
                ? ((NdWorkspaceConnection) repositoryConnection).getRepositoryClassName() : super.getRepositoryClassName();
    }

    @Override
    public Hashtable getConnectionArgs()
    {
        Hashtable<String, String> args = super.getConnectionArgs();
        // putIfAbsent means that on a key both tables hold, the value already placed by the
        // superclass wins over the repository connection's.
        if (repositoryConnection != null)
            ((Hashtable<String, String>) repositoryConnection.getConnectionArgs()).forEach(args::putIfAbsent);
        put(args, WORKSPACE_FOLDER_ARG, workspaceFolder);
        // The raw workspaceUser is written, not the getUser fallback, so an unset workspace user
        // stays unset when the arguments are read back.
        put(args, WORKSPACE_USER_ARG, workspaceUser);
        return args;
    }

    /** The repository's own version system works on workspace folders. */
    public NdFactoryDescriptor getVersioningSystemVersionManagerFactory()
    {
        return new NdFactoryDescriptor(NdNativeVersioningRepositoryConnection.class.getName());
    }

    public String getSystemDescription()
    {
        // For example a folder /w over a repository describing itself as X gives "Workspace /w of
        // X"; with no repository connection, just "Workspace /w".
        return "Workspace " + workspaceFolder
                + (repositoryConnection == null ? "" : " of " + repositoryConnection.getSystemDescription());
    }

    protected NdRepositoryStore openStore() throws NdRepositoryException
    {
        if (workspaceFolder == null)
            throw new NdRepositoryException("No workspace folder is set");
        // Unlike NdFileRepositoryConnection.openStore, a missing workspace folder is created here
        // by the NdFileRepositoryStore constructor; one that cannot be created raises
        // NdRepositoryException.
        NdRepositoryStore workingCopy = new NdFileRepositoryStore(new File(workspaceFolder));
        if (!(repositoryConnection instanceof NdWorkspaceConnection))
            return workingCopy;
        // An NdRepositoryException from opening the repository's workspace propagates, and the
        // cast needs that workspace to be an NdStoreWorkspace.
        NdWorkspace repository = ((NdWorkspaceConnection) repositoryConnection).openWorkspace();
        return new NdWorkingCopyStore(workingCopy, ((NdStoreWorkspace) repository).getStore());
    }
}
