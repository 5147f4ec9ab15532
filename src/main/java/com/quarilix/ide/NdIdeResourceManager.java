package com.quarilix.ide;

/**
 * Finds and loads project items.
 */
public interface NdIdeResourceManager {
}
