package com.quarilix.devtools.commands;

/**
 * Marker interface for commands.
 */
public interface CommandMarker
{
}
