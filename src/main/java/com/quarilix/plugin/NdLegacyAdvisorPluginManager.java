package com.quarilix.plugin;

/**
 * Finds, makes and starts the plugins, and gives their extensions by extension point.
 */
public interface NdLegacyAdvisorPluginManager
{
    /**
     * Finds the plugin classes and registers them.
     */
    void discoverPlugins() throws NdPluginException;

    /**
     * Makes an instance of each registered plugin class.
     */
    void instantiateRegisteredPlugins() throws NdPluginException;

    /**
     * Starts each plugin made; a plugin that fails to start is left out.
     */
    void initializeAllRegisteredPlugins(NdPluginContext context);

    NdPlugin[] getPlugins();

    ExtensionRegistry getExtensionRegistry();

    boolean isShutdown();

    void shutdown();

    /**
     * The extensions of the started plugins.
     */
    interface ExtensionRegistry
    {
        /**
         * @return the extensions for the extension point, in plugin order; empty when none.
         */
        NdPluginExtension[] getExtensions(String extensionPointId);

        /**
         * @return the first plugin, in plugin order, with an extension for the extension point;
         *         null when none has one.
         */
        NdPlugin getPluginForExtension(String extensionPointId);
    }
}
