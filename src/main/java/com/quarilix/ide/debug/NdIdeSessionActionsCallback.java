package com.quarilix.ide.debug;

/**
 * Supplied by the host: told of session events.
 */
public interface NdIdeSessionActionsCallback {
}
