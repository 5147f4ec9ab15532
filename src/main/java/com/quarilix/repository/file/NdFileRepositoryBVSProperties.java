package com.quarilix.repository.file;

/**
 * The settings of a file repository kept under version control: a file repository with the
 * folder of the user's working copy.
 */
public class NdFileRepositoryBVSProperties extends NdFileRepositoryProperties
{
    private String workspaceFolder;

    public String getWorkspaceFolder()
    {
        return workspaceFolder;
    }

    public void setWorkspaceFolder(String workspaceFolder)
    {
        this.workspaceFolder = workspaceFolder;
    }
}
