package com.quarilix.ide.integration;

/**
 * The builder loaded as a plug-in of a host IDE.
 */
public interface NdIdeIntegration {
}
