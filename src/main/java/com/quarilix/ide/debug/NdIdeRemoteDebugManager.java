package com.quarilix.ide.debug;

/**
 * Creates connections to rule engines debugged remotely.
 */
public interface NdIdeRemoteDebugManager {
    public NdIdeRemoteDebugConnection createRemoteDebugConnection(String command, String arguments, int ioPort,
            int controlPort, boolean allowOperations, boolean isFirewall);
}
