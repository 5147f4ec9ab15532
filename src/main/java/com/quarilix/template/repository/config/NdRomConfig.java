package com.quarilix.template.repository.config;

import com.quarilix.repository.config.NdRepositoryConfig;

public interface NdRomConfig
{
    NdRepositoryConfig getRepositoryConfig();
}
