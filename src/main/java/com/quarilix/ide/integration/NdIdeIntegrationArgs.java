package com.quarilix.ide.integration;

/**
 * What the host hands over when it loads the builder.
 */
public class NdIdeIntegrationArgs {
}
