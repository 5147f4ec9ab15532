/*
 * Builds the IDE-facing debug managers from one builder context: a breakpoint manager over the
 * context's breakpoints and registry, a session manager over its sessions, and a remote debug
 * manager over its script manager. All three are created once in the constructor and the getters
 * return those same objects. dispose closes the sessions first and then unregisters the breakpoint
 * listener. The launch callback is a separate field that can be set at any time.
 */
package com.quarilix.builder.debug;

import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.ide.debug.NdIdeBreakpointManager;
import com.quarilix.ide.debug.NdIdeLaunchManager;
import com.quarilix.ide.debug.NdIdeLaunchManagerCallback;
import com.quarilix.ide.debug.NdIdeRemoteDebugManager;
import com.quarilix.ide.debug.NdIdeSessionManager;

public class LaunchManager implements NdIdeLaunchManager
{
    private final DevIdeBreakpointManager breakpointManager;
    private final SessionManagerAdapter sessionManager;
    private final IdeRemoteDebugManagerAdapter remoteDebugManager;
    /**
     * Null until setLaunchManagerCallback is called, so getLaunchManagerCallback returns null
     * before then.
     */
    private NdIdeLaunchManagerCallback callback;

    public LaunchManager(NdAdvisorBuilderContext builderContext)
    {
        breakpointManager =
            new DevIdeBreakpointManager(builderContext.getBreakpoints(), builderContext.getBreakpointRegistry());
        sessionManager = new SessionManagerAdapter(builderContext.getSessions());
        remoteDebugManager = new IdeRemoteDebugManagerAdapter(builderContext.getScriptManager());
    }

    public void dispose()
    {
        sessionManager.closeSessions();
        breakpointManager.unregisterListener();
    }

    @Override
    public NdIdeBreakpointManager getBreakpointManager()
    {
        return breakpointManager;
    }

    @Override
    public NdIdeSessionManager getSessionManager()
    {
        return sessionManager;
    }

    public NdIdeRemoteDebugManager getRemoteDebugManager()
    {
        return remoteDebugManager;
    }

    @Override
    public NdIdeLaunchManagerCallback getLaunchManagerCallback()
    {
        return callback;
    }

    public void setLaunchManagerCallback(NdIdeLaunchManagerCallback callback)
    {
        this.callback = callback;
    }
}
