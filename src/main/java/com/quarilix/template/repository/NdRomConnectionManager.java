package com.quarilix.template.repository;

import com.quarilix.repository.base.NdRepositoryConnection;
import com.quarilix.repository.base.NdWorkspace;

public interface NdRomConnectionManager
{
    NdWorkspace getWorkspace();

    void connect();

    NdRomConnectionContext getConnectionContext();

    void disconnect();

    void connect(int arg0);

    void shutdown();

    void connect(int arg0, boolean arg1);

    void setNeedUpgrade(boolean arg0);

    NdRepositoryConnection getRepositoryConnection();
}
