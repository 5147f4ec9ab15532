package com.quarilix.ide.debug;

/**
 * Supplied by the host: told of launches.
 */
public interface NdIdeLaunchManagerCallback {
}
