package com.quarilix.devtools.metaphor;

import com.quarilix.util.hmi.NdHmiClient;

/**
 * A metaphor model backed by an HMI client.
 */
public interface NdMetaphorHmiClientModel {
    NdHmiClient getHmiClient();

    /**
     * Called when the client is started.
     */
    String clientStarted(String appletId);

    /**
     * Takes the same applet id form that clientStarted receives, but returns nothing.
     */
    void setAppletId(String appletId);

    /**
     * Called when the client is stopped.
     */
    void clientStopped();
}
