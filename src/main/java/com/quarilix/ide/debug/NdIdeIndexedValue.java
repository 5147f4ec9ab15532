package com.quarilix.ide.debug;

/**
 * A value with indexed parts.
 */
public interface NdIdeIndexedValue extends NdIdeValue {
}
