package com.quarilix.ide.integration;

/**
 * Versioning commands.
 */
public interface NdIdeVersioningSupport {
}
