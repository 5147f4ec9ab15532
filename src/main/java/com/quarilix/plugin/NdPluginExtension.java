package com.quarilix.plugin;

/**
 * A contribution of a plugin to one extension point of the host program.
 */
public interface NdPluginExtension
{
    /**
     * @return the id of the extension point this extension is for.
     */
    String getExtensionPointId();
}
