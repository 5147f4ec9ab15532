package com.quarilix.repository.config;

import java.util.LinkedHashMap;
import java.util.Map;

import com.quarilix.repository.base.NdVersioningRepositoryConnection;
import com.quarilix.repository.security.NdSecurityConfig;

/**
 * The configuration of a repository, as properties: the repository keeps it as attributes of its
 * root directory, each name prefixed with "config.". Properties beginning with "versionManager."
 * make its version manager configuration, "encryption." its encryption configuration and
 * "security." its security configuration; each is absent when no such property is set.
 */
public class NdRepositoryConfig
{
    public static final String ATTRIBUTE_PREFIX = "config.";

    private final Map<String, String> properties;
    private NdVersioningRepositoryConnection versioningRepositoryConnection;
    private Object repositoryAuthorizationManagerFactory;

    public NdRepositoryConfig(Map<String, String> properties)
    {
        this.properties = new LinkedHashMap<String, String>(properties);
    }

    public Map<String, String> getProperties()
    {
        return new LinkedHashMap<String, String>(properties);
    }

    public String getProperty(String name)
    {
        return properties.get(name);
    }

    private Map<String, String> section(String prefix)
    {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : properties.entrySet())
            if (e.getKey().startsWith(prefix))
                m.put(e.getKey().substring(prefix.length()), e.getValue());
        return m;
    }

    public NdRepositoryVersionManagerConfig getRepositoryVersionManagerConfig()
    {
        Map<String, String> m = section("versionManager.");
        return m.isEmpty() && versioningRepositoryConnection == null ? null
                : new NdRepositoryVersionManagerConfig(m, versioningRepositoryConnection);
    }

    public void setVersioningRepositoryConnection(NdVersioningRepositoryConnection connection)
    {
        this.versioningRepositoryConnection = connection;
    }

    public NdRepositoryEncryptionManagerConfig getRepositoryEncryptionManagerConfig()
    {
        Map<String, String> m = section("encryption.");
        return m.isEmpty() ? null : new NdRepositoryEncryptionManagerConfig(m);
    }

    public NdSecurityConfig getSecurityConfig()
    {
        Map<String, String> m = section("security.");
        return m.isEmpty() ? null : new NdSecurityConfig(m);
    }

    /** @return the factory of the repository's authorization manager, when one was set, else the class the property "authorization.managerClass" names. */
    public Object getRepositoryAuthorizationManagerFactory()
    {
        return repositoryAuthorizationManagerFactory != null ? repositoryAuthorizationManagerFactory : getProperty("authorization.managerClass");
    }

    public void setRepositoryAuthorizationManagerFactory(Object factory)
    {
        this.repositoryAuthorizationManagerFactory = factory;
    }
}
