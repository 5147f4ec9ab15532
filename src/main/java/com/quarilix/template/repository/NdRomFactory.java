package com.quarilix.template.repository;

import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.template.repository.admin.NdRomAdmin;

import com.quarilix.repository.base.NdCredentialsProvider;
import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdVersioningRepositoryConnection;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.repository.file.NdFileRepositoryConnection;
import com.quarilix.repository.memory.NdMemoryRepositoryConnection;
import com.quarilix.template.engine.NdInstantiation;
import com.quarilix.template.repository.config.NdRomConfig;
import com.quarilix.template.repository.objects.NdPromInstance;
import java.util.Hashtable;

public class NdRomFactory
{
    private Object defaultCredentialsProviderProvider;

    public void setDefaultCredentialsProviderProvider(Object arg0)
    {
        this.defaultCredentialsProviderProvider = arg0;
    }

    public NdRomConnectionManager newRepositoryConnectionManager(NdFileRepositoryConnection arg0)
    {
        throw new UnsupportedOperationException("NdRomFactory.newRepositoryConnectionManager");
    }

    public NdRomConnectionManager newRepositoryConnectionManager(NdWorkspaceConnection arg0, NdCredentialsProvider arg1, boolean arg2)
    {
        throw new UnsupportedOperationException("NdRomFactory.newRepositoryConnectionManager");
    }

    public NdWorkspace createWorkspace(NdWorkspaceConnection arg0, NdVersioningRepositoryConnection arg1)
    {
        throw new UnsupportedOperationException("NdRomFactory.createWorkspace");
    }

    public NdWorkspaceConnection newWorkspaceConnection(NdInstantiation arg0)
    {
        throw new UnsupportedOperationException("NdRomFactory.newWorkspaceConnection");
    }

    public NdWorkspaceConnection asWorkspaceConnection(NdRepositoryConnection arg0)
    {
        throw new UnsupportedOperationException("NdRomFactory.asWorkspaceConnection");
    }

    public void resetFailedSharedConnection(NdWorkspaceConnection arg0, NdPromProject arg1)
    {
        throw new UnsupportedOperationException("NdRomFactory.resetFailedSharedConnection");
    }

    public NdRomConnectionManager newRepositoryConnectionManager(NdMemoryRepositoryConnection arg0)
    {
        throw new UnsupportedOperationException("NdRomFactory.newRepositoryConnectionManager");
    }

    public NdRomConnectionManager newRepositoryConnectionManager(Hashtable arg0)
    {
        throw new UnsupportedOperationException("NdRomFactory.newRepositoryConnectionManager");
    }

    public NdRomConnectionManager newRepositoryConnectionManager(NdWorkspaceConnection arg0)
    {
        throw new UnsupportedOperationException("NdRomFactory.newRepositoryConnectionManager");
    }

    public NdWorkspaceConnection newWorkspaceConnection(NdInstantiation arg0, Object arg1)
    {
        throw new UnsupportedOperationException("NdRomFactory.newWorkspaceConnection");
    }

    public String getInstancePassword(NdInstantiation arg0, String arg1)
    {
        throw new UnsupportedOperationException("NdRomFactory.getInstancePassword");
    }

    public void setInstancePassword(NdInstantiation arg0, String arg1, encryption[...]sword arg2)
    {
        throw new UnsupportedOperationException("NdRomFactory.setInstancePassword");
    }

    public NdWorkspaceConnection newWorkspaceConnection(NdPromInstance arg0)
    {
        throw new UnsupportedOperationException("NdRomFactory.newWorkspaceConnection");
    }

    public NdRomConnectionManager newRepositoryConnectionManager(NdWorkspaceConnection arg0, NdCredentialsProvider arg1)
    {
        throw new UnsupportedOperationException("NdRomFactory.newRepositoryConnectionManager");
    }

    public NdVersioningRepositoryConnection createVersioningRepositoryConnection(NdRepositoryConnection arg0, NdInstantiation arg1)
    {
        throw new UnsupportedOperationException("NdRomFactory.createVersioningRepositoryConnection");
    }

    public void createRepository(NdRomConfig arg0, NdRepositoryConnection arg1)
    {
        throw new UnsupportedOperationException("NdRomFactory.createRepository");
    }

    public NdRomAdmin newNdRomAdmin()
    {
        throw new UnsupportedOperationException("NdRomFactory.newNdRomAdmin");
    }
}
