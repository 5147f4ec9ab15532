package com.quarilix.ide.integration;

/**
 * Supplied by the host: what a view asks of the host's view window.
 */
public interface NdIdeViewActionsCallback {
    public void closeView();
}
