package com.quarilix.ide;

/**
 * A project item as the IDE side sees it.
 */
public interface NdIdeResource {
}
