package com.quarilix.ide;

/**
 * An item that can be sorted against others.
 */
public interface NdIdeComparableResource {
}
