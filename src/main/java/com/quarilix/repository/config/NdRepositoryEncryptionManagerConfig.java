package com.quarilix.repository.config;

import java.util.Map;

import com.quarilix.repository.base.NdFactoryDescriptor;

import com.quarilix.util.crypto.NdEncryptionCipherFactory;

/**
 * The encryption part of a repository configuration: "managerClass" names the class of the
 * encryption manager factory; the cipher factory is set by the one that configures the repository.
 */
public class NdRepositoryEncryptionManagerConfig
{
    private final Map<String, String> properties;
    private NdEncryptionCipherFactory encryptionCipherFactory;

    public NdRepositoryEncryptionManagerConfig(Map<String, String> properties)
    {
        this.properties = properties;
    }

    public NdFactoryDescriptor getRepositoryEncryptionManagerFactory()
    {
        String name = properties.get("managerClass");
        return name == null ? null : new NdFactoryDescriptor(name);
    }

    public NdEncryptionCipherFactory getEncryptionCipherFactory()
    {
        return encryptionCipherFactory;
    }

    public void setEncryptionCipherFactory(NdEncryptionCipherFactory factory)
    {
        this.encryptionCipherFactory = factory;
    }
}
