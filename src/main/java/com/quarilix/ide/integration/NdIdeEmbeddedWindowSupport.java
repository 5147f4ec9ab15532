package com.quarilix.ide.integration;

/**
 * Supplied by the host: switches windows between their embedded and stand-alone forms.
 */
public interface NdIdeEmbeddedWindowSupport {
}
