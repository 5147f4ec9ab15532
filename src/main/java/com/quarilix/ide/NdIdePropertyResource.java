package com.quarilix.ide;

/**
 * An item that stands for a property.
 */
public interface NdIdePropertyResource {
}
