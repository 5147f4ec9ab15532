package com.quarilix.ide;

/**
 * An error message with the place it refers to.
 */
public class NdIdeErrorMessage extends NdIdeMessage {
}
