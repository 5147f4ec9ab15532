package com.quarilix.repository.scm;

import java.io.File;
import java.net.URI;
import java.util.Hashtable;
import java.util.Map;

import com.quarilix.repository.base.NdFactoryDescriptor;
import com.quarilix.repository.generic.version.NdNativeVersioningRepositoryConnection;
import com.quarilix.repository.scm.subversion.NdSvnVersionSystemAdmin;

/**
 * A versioning connection to a version system server: the shared repository is at the server
 * URL (a local folder, or a file: URL, on this machine), in a branch folder when a branch is
 * set; the user's working copy is the workspace folder. The version system admin moves entries
 * between the two.
 */
public class NdScmServerConnection extends NdNativeVersioningRepositoryConnection
{
    public static final String SERVER_URL_ARG = "serverUrl";
    public static final String BRANCH_ARG = "branch";
    public static final String SCM_PROVIDER_ARG = "scmProvider";
    public static final String REPOSITORY_HOME_FOLDER_ARG = "repositoryHomeFolder";
    public static final String VERSION_MANAGER_CLASS_ARG = "versionManagerClass";
    public static final String SUBVERSION = "svn";

    private String serverUrl;
    private String branch;
    private String scmProvider = SUBVERSION;
    private String repositoryHomeFolder;
    private String versionManagerClass;

    public NdScmServerConnection()
    {
    }

    public NdScmServerConnection(Map args)
    {
        super(args);
        serverUrl = (String) args.get(SERVER_URL_ARG);
        branch = (String) args.get(BRANCH_ARG);
        if (args.get(SCM_PROVIDER_ARG) != null)
            scmProvider = (String) args.get(SCM_PROVIDER_ARG);
        repositoryHomeFolder = (String) args.get(REPOSITORY_HOME_FOLDER_ARG);
        versionManagerClass = (String) args.get(VERSION_MANAGER_CLASS_ARG);
    }

    public String getServerUrl()
    {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl)
    {
        this.serverUrl = serverUrl;
    }

    public String getBranch()
    {
        return branch;
    }

    public void setBranch(String branch)
    {
        this.branch = branch;
    }

    public String getScmProvider()
    {
        return scmProvider;
    }

    public void setScmProvider(String scmProvider)
    {
        this.scmProvider = scmProvider;
    }

    public String getRepositoryHomeFolder()
    {
        return repositoryHomeFolder;
    }

    public void setRepositoryHomeFolder(String repositoryHomeFolder)
    {
        this.repositoryHomeFolder = repositoryHomeFolder;
    }

    public String getVersionManagerClass()
    {
        return versionManagerClass;
    }

    public void setVersionManagerClass(String versionManagerClass)
    {
        this.versionManagerClass = versionManagerClass;
    }

    /** @return the folder of the shared repository (the branch folder when a branch is set). */
    public File getServerFolder()
    {
        File f = serverUrl != null && serverUrl.startsWith("file:") ? new File(URI.create(serverUrl)) : new File(String.valueOf(serverUrl));
        return branch == null || branch.length() == 0 ? f : new File(f, branch);
    }

    /** @return the admin that moves entries between the server and the working copy. */
    public NdSvnVersionSystemAdmin getRepositoryVersionSystemAdminFactory()
    {
        return new NdSvnVersionSystemAdmin(this);
    }

    @Override
    public NdFactoryDescriptor getVersioningSystemVersionManagerFactory()
    {
        return new NdFactoryDescriptor(versionManagerClass != null ? versionManagerClass : NdSvnVersionSystemAdmin.class.getName());
    }

    @Override
    public Hashtable getConnectionArgs()
    {
        Hashtable<String, String> args = super.getConnectionArgs();
        put(args, SERVER_URL_ARG, serverUrl);
        put(args, BRANCH_ARG, branch);
        put(args, SCM_PROVIDER_ARG, scmProvider);
        put(args, REPOSITORY_HOME_FOLDER_ARG, repositoryHomeFolder);
        put(args, VERSION_MANAGER_CLASS_ARG, versionManagerClass);
        return args;
    }

    @Override
    public String getSystemDescription()
    {
        return scmProvider + " " + serverUrl + (branch == null ? "" : " " + branch) + ", workspace " + getWorkspaceFolder();
    }
}
