package com.quarilix.repository.config;

import com.quarilix.repository.base.NdWorkspaceConnection;

/**
 * Holds the handler asked before a changed repository configuration is saved.
 */
public final class NdRepositoryConfigSupport
{
    /** Asked whether a configuration may be saved to the repository of a connection. */
    public interface ConfigUpdateHandler
    {
        boolean allowSaveConfig(NdWorkspaceConnection connection, NdRepositoryConfig configToSave);
    }

    private static ConfigUpdateHandler configUpdateHandler;

    private NdRepositoryConfigSupport()
    {
    }

    public static synchronized void setConfigUpdateHandler(ConfigUpdateHandler handler)
    {
        configUpdateHandler = handler;
    }

    /** @return whether the configuration may be saved: yes when no handler is set. */
    public static synchronized boolean allowSaveConfig(NdWorkspaceConnection connection, NdRepositoryConfig config)
    {
        return configUpdateHandler == null || configUpdateHandler.allowSaveConfig(connection, config);
    }
}
