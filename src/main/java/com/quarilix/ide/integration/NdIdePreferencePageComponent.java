package com.quarilix.ide.integration;

/**
 * A preference page that the host shows.
 */
public interface NdIdePreferencePageComponent {
}
