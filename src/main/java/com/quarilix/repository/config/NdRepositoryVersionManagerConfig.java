/*
 * Reads the version manager settings from the section that
 * NdRepositoryConfig.getRepositoryVersionManagerConfig strips of its "versionManager." prefix, and
 * carries the versioning connection set on that configuration, which can be null.
 */
package com.quarilix.repository.config;

import java.util.Map;

import com.quarilix.repository.base.NdVersioningRepositoryConnection;

/**
 * The version manager part of a repository configuration: "privateWorkspace", "impersonate"
 * ("true" or not) and "workspaceUser".
 */
public class NdRepositoryVersionManagerConfig
{
    private final Map<String, String> properties;
    private final NdVersioningRepositoryConnection connection;

    public NdRepositoryVersionManagerConfig(Map<String, String> properties, NdVersioningRepositoryConnection connection)
    {
        this.properties = properties;
        this.connection = connection;
    }

    public boolean isPrivateWorkspaceSupported()
    {
        // Only the exact lowercase string "true" turns this on; "TRUE", "yes" or a missing key all
        // give false.
        return "true".equals(properties.get("privateWorkspace"));
    }

    public boolean isImpersonate()
    {
        return "true".equals(properties.get("impersonate"));
    }

    public String getWorkspaceUser()
    {
        return properties.get("workspaceUser");
    }

    public NdVersioningRepositoryConnection getVersioningRepositoryConnection()
    {
        return connection;
    }
}
