package com.quarilix.devtools.plugin;

/**
 * Marker interface to indicate that the object is a user-interface visible command; this is a marker
 * interface used to classify all user-interface commands.
 */
 public interface NdUIPluginCommand {
}
