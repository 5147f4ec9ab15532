package com.quarilix.ide;

/**
 * An error reported against one item.
 */
public class NdIdeResourceErrorMessage {
}
