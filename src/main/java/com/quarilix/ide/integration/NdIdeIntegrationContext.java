package com.quarilix.ide.integration;

/**
 * The builder's side of one project or connection opened in the host.
 */
public interface NdIdeIntegrationContext {
}
