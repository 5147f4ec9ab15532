package com.quarilix.ide.integration;

/**
 * What the host hands over when it opens a project or connection.
 */
public class NdIdeIntegrationContextArgs {
}
