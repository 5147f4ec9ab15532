package com.quarilix.ide.debug;

/**
 * Runs and debugs sessions: the breakpoints, the session and remote debugging.
 */
public interface NdIdeLaunchManager {
    public NdIdeBreakpointManager getBreakpointManager();

    public NdIdeSessionManager getSessionManager();

    public NdIdeRemoteDebugManager getRemoteDebugManager();

    public NdIdeLaunchManagerCallback getLaunchManagerCallback();

    public void setLaunchManagerCallback(NdIdeLaunchManagerCallback callback);

    public void dispose();
}
