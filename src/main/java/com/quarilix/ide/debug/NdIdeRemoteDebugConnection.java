package com.quarilix.ide.debug;

/**
 * A connection to a remote rule engine under debug.
 */
public interface NdIdeRemoteDebugConnection {
}
