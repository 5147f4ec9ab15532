package com.quarilix.ide.debug;

/**
 * Runs and debugs sessions.
 */
public interface NdIdeLaunchManager {
}
