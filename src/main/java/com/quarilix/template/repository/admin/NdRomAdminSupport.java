package com.quarilix.template.repository.admin;

import com.quarilix.repository.base.NdCredentialsProvider;
import com.quarilix.repository.base.NdRepositoryEntry;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.naming.NdLocation;

public class NdRomAdminSupport
{
    public String getLibraryProjectVersion(NdRepositoryEntry arg0)
    {
        throw new UnsupportedOperationException("NdRomAdminSupport.getLibraryProjectVersion");
    }

    public int compareVersions(String arg0, String arg1)
    {
        throw new UnsupportedOperationException("NdRomAdminSupport.compareVersions");
    }

    public String getSystemLibraryVersion(NdWorkspace arg0)
    {
        throw new UnsupportedOperationException("NdRomAdminSupport.getSystemLibraryVersion");
    }

    public void importProject(NdWorkspaceConnection arg0, NdLocation arg1, String arg2, NdCredentialsProvider arg3, boolean arg4)
    {
        throw new UnsupportedOperationException("NdRomAdminSupport.importProject");
    }

    public void exportImportProject(NdWorkspaceConnection arg0, NdLocation arg1, NdWorkspaceConnection arg2, NdLocation arg3, NdCredentialsProvider arg4, boolean arg5)
    {
        throw new UnsupportedOperationException("NdRomAdminSupport.exportImportProject");
    }
}
