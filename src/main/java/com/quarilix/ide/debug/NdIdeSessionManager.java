package com.quarilix.ide.debug;

/**
 * Controls a debug session.
 */
public interface NdIdeSessionManager {
}
