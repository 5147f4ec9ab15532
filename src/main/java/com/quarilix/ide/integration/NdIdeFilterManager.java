package com.quarilix.ide.integration;

/**
 * Filters of the project view.
 */
public interface NdIdeFilterManager {
}
