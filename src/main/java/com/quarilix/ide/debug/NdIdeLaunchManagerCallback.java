package com.quarilix.ide.debug;

/**
 * Supplied by the host: starts launches that the host runs itself.
 */
public interface NdIdeLaunchManagerCallback {
    /** Starts a test launch in the host. */
    public void launchTest();
}
