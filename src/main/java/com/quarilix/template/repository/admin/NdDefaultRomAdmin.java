package com.quarilix.template.repository.admin;

import com.quarilix.repository.base.NdWorkspaceConnection;

public class NdDefaultRomAdmin
{
    public void commitWorkspaceConfiguration(NdWorkspaceConnection arg0)
    {
        throw new UnsupportedOperationException("NdDefaultRomAdmin.commitWorkspaceConfiguration");
    }
}
