package com.quarilix.ide.integration;

/**
 * A wizard page that the host shows.
 */
public interface NdIdeWizardPageComponent {
}
