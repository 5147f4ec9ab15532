package com.quarilix.ide.integration;

/**
 * Feature flags of the builder.
 */
public interface NdIdeConfiguration {
}
