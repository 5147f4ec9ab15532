package com.quarilix.ide.integration;

/**
 * Workspace connections.
 */
public interface NdIdeWorkspaceConnectionManager {
}
