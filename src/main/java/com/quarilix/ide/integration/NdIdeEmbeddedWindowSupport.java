package com.quarilix.ide.integration;

import java.awt.Window;

/**
 * Supplied by the host: switches the builder's windows between their stand-alone form (while
 * they are prepared) and their form embedded in the host's windows, and keeps the builder's main
 * window of each integration context, which stays stand-alone.
 */
public interface NdIdeEmbeddedWindowSupport {
    public Window getNonEmbeddedWindow(Window window);

    public Window getEmbeddedWindow(Window window);

    /** The builder's main window of the context, shown by the host as a window of its own. */
    public void registerNonEmbeddedWindow(Window window, NdIdeIntegrationContext context);

    public void removeNonEmbeddedWindow(NdIdeIntegrationContext context);

    /** Brings the host's state of the registered window (e.g. its bounds) up to date. */
    public void syncNonEmbeddedWindow(Window window);
}
