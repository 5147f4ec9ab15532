package com.quarilix.ide;

/**
 * Supplies the markers of an item.
 */
public interface MarkerProvider {
}
