package com.quarilix.ide;

/**
 * Supplied by the host: creates the plug-in manager of older plug-ins.
 */
public interface LegacyPluginManagerFactory {
}
