package com.quarilix.ide.integration;

/**
 * Supplied by the host: the actions of one view.
 */
public interface NdIdeViewActionsCallback {
}
