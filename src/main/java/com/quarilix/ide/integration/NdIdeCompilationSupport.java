package com.quarilix.ide.integration;

/**
 * Compiles projects.
 */
public interface NdIdeCompilationSupport {
}
