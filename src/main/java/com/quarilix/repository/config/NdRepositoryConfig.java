package com.quarilix.repository.config;

import com.quarilix.repository.security.NdSecurityConfig;

public interface NdRepositoryConfig
{
    NdRepositoryVersionManagerConfig getRepositoryVersionManagerConfig();

    Object getRepositoryAuthorizationManagerFactory();

    NdSecurityConfig getSecurityConfig();
}
