package com.quarilix.ide.integration;

/**
 * Supplied by the host: what the builder asks of the host program.
 */
public interface NdIdeHostCallback {
}
