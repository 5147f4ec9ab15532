package com.quarilix.plugin;

/**
 * What the host program hands to each plugin when it starts it.
 */
public interface NdPluginContext
{
}
