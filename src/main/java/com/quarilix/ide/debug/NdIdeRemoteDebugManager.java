package com.quarilix.ide.debug;

/**
 * Creates remote debug connections.
 */
public interface NdIdeRemoteDebugManager {
}
