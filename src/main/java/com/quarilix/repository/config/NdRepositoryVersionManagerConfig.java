package com.quarilix.repository.config;

import com.quarilix.repository.base.NdVersioningRepositoryConnection;

public interface NdRepositoryVersionManagerConfig
{
    boolean isPrivateWorkspaceSupported();

    boolean isImpersonate();

    NdVersioningRepositoryConnection getVersioningRepositoryConnection();

    String getWorkspaceUser();
}
