package com.quarilix.ide;

/**
 * An item that stands for an imported method.
 */
public interface NdIdeExternalMethodResource {
}
