package com.quarilix.repository.config;

import com.quarilix.util.crypto.NdEncryptionCipherFactory;

public interface NdRepositoryEncryptionManagerConfig
{
    Object getRepositoryEncryptionManagerFactory();

    NdEncryptionCipherFactory getEncryptionCipherFactory();
}
