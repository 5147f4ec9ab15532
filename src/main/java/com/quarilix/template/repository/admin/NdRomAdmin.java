package com.quarilix.template.repository.admin;

import com.quarilix.repository.naming.NdLocation;

import com.quarilix.repository.base.NdCredentialsProvider;
import com.quarilix.repository.base.NdWorkspaceConnection;

public interface NdRomAdmin
{
    void setRepositoryCredentialsProvider(NdCredentialsProvider arg0);

    void exportWorkspace(NdWorkspaceConnection arg0, String arg1);

    void importWorkspace(NdWorkspaceConnection arg0, String arg1);

    void exportImportWorkspace(NdWorkspaceConnection arg0, NdWorkspaceConnection arg1);
    void exportProject(NdWorkspaceConnection arg0, NdLocation arg1, String arg2);

    void exportImportProject(NdWorkspaceConnection arg0, NdLocation arg1, NdWorkspaceConnection arg2, NdLocation arg3, boolean arg4);
}
