package com.quarilix.ide.integration;

/**
 * A marker (error, breakpoint, ...) on an item.
 */
public interface NdIdeMarker {
}
