package com.quarilix.ide.integration;

/**
 * Supplied by the host: receives compile results.
 */
public interface NdIdeCompilationResultsCallback {
}
