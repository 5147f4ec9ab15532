package com.quarilix.ide.integration;

/**
 * Supplied by the host: told when workspace connections are added, changed or removed.
 */
public interface NdIdeWorkspaceConnectionRegistryCallback {
}
