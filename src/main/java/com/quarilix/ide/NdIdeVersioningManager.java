package com.quarilix.ide;

/**
 * Versioning of project items.
 */
public interface NdIdeVersioningManager {
}
