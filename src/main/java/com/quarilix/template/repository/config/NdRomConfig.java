package com.quarilix.template.repository.config;

import com.quarilix.repository.base.NdVersioningRepositoryConnection;
import com.quarilix.repository.config.NdRepositoryConfig;

/**
 * The configuration that a repository is made or connected with.
 */
public class NdRomConfig
{
    private final NdRepositoryConfig repositoryConfig;

    public NdRomConfig(NdRepositoryConfig repositoryConfig)
    {
        this.repositoryConfig = repositoryConfig;
    }

    public NdRepositoryConfig getRepositoryConfig()
    {
        return repositoryConfig;
    }

    /** @return the versioning connection of the version manager configuration, or null. */
    public NdVersioningRepositoryConnection getVersioningRepositoryConnection()
    {
        return repositoryConfig.getRepositoryVersionManagerConfig() == null ? null
                : repositoryConfig.getRepositoryVersionManagerConfig().getVersioningRepositoryConnection();
    }
}
