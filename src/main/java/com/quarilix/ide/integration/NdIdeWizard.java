package com.quarilix.ide.integration;

/**
 * A wizard that the host shows.
 */
public interface NdIdeWizard {
}
