package com.quarilix.ide.integration;

import com.quarilix.ide.LegacyPluginManagerFactory;
import com.quarilix.util.NdClassLoadingContext;

/**
 * What the host hands over when it loads the builder: its callback, the factory of older
 * plug-ins (or null), its support for embedded windows, its registry of workspace connections
 * and the context it loads classes with (or null).
 */
public class NdIdeIntegrationArgs {
    private final NdIdeHostCallback hostCallback;
    private final LegacyPluginManagerFactory legacyPluginManagerFactory;
    private final NdIdeEmbeddedWindowSupport embeddedWindowSupport;
    private final NdIdeWorkspaceConnectionRegistryCallback workspaceConnectionManagerRegistry;
    private final NdClassLoadingContext classLoadingContext;

    public NdIdeIntegrationArgs(NdIdeHostCallback hostCallback, LegacyPluginManagerFactory legacyPluginManagerFactory,
            NdIdeEmbeddedWindowSupport embeddedWindowSupport,
            NdIdeWorkspaceConnectionRegistryCallback workspaceConnectionManagerRegistry,
            NdClassLoadingContext classLoadingContext) {
        this.hostCallback = hostCallback;
        this.legacyPluginManagerFactory = legacyPluginManagerFactory;
        this.embeddedWindowSupport = embeddedWindowSupport;
        this.workspaceConnectionManagerRegistry = workspaceConnectionManagerRegistry;
        this.classLoadingContext = classLoadingContext;
    }

    public NdIdeHostCallback getHostCallback() {
        return hostCallback;
    }

    public LegacyPluginManagerFactory getLegacyAdvisorPluginManagerFactory() {
        return legacyPluginManagerFactory;
    }

    public NdIdeEmbeddedWindowSupport getEmbeddedWindowSupport() {
        return embeddedWindowSupport;
    }

    public NdIdeWorkspaceConnectionRegistryCallback getWorkspaceConnectionManagerRegistry() {
        return workspaceConnectionManagerRegistry;
    }

    public NdClassLoadingContext getClassLoadingContext() {
        return classLoadingContext;
    }
}
