package com.quarilix.ide.integration;

/**
 * Supplied by the host: the actions the builder asks of it for one project or connection.
 */
public interface NdIdeIntegrationContextActionsCallback {
}
