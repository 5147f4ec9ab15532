package com.quarilix.plugin;

/**
 * A plugin: a set of extensions that the host program loads at start. A plugin class is named in
 * a resource META-INF/services/com.quarilix.plugin.NdPlugin on the class path, and has a public
 * constructor without arguments.
 */
public interface NdPlugin
{
    String getLabel();

    NdPluginInfo getPluginInfo();

    /**
     * Starts the plugin.
     *
     * @throws NdPluginException when it can't start
     */
    void initialize(NdPluginContext context);

    /**
     * @return the extensions of the plugin; asked after initialize.
     */
    NdPluginExtension[] getExtensions();
}
