package com.quarilix.ide.debug;

/**
 * A connection to a rule engine debugged remotely.
 */
public interface NdIdeRemoteDebugConnection {
    public void close();

    public boolean isInRemoteTestMode();

    public boolean tryEnterRemoteTestMode();

    public boolean tryExitRemoteTestMode();
}
