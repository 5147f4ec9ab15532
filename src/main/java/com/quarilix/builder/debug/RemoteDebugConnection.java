/*
 * Wraps one remote debug session for the IDE and delegates test-mode entry, exit and status to the
 * remote debug manager. close runs the session's close command, posts a formatted
 * closed-connection message, and drops the session reference, so any later close does nothing.
 */
package com.quarilix.builder.debug;

import com.quarilix.devtools.rules.RemoteDebugSessionFactory;
import com.quarilix.devtools.rules.RemoteDebugManager;
import com.quarilix.devtools.rules.StyledText;
import com.quarilix.ide.debug.NdIdeRemoteDebugConnection;

public class RemoteDebugConnection implements NdIdeRemoteDebugConnection
{
    private final RemoteDebugManager sessionManager;
    private RemoteDebugSessionFactory debugSession;

    public RemoteDebugConnection(RemoteDebugManager sessionManager, RemoteDebugSessionFactory debugSession)
    {
        this.sessionManager = sessionManager;
        this.debugSession = debugSession;
    }

    @Override
	public synchronized void close()
    {
        if (debugSession != null)
        {
            debugSession.getCloseCommand().execute();
            // The display name is read here, before the reference is cleared below.
            StyledText msg = new StyledText(NdStrings.format("ClosedDebuggerConnection", debugSession.getDisplayName()));
            sessionManager.getSessionManager2().postMessage(msg);
            debugSession = null;
        }
    }

    @Override
	public boolean isInRemoteTestMode()
    {
        return sessionManager.isAdvisorWorkflowActive();
    }

    @Override
	public boolean tryEnterRemoteTestMode()
    {
        return sessionManager.enterRemoteTestMode(debugSession);
    }

    @Override
	public boolean tryExitRemoteTestMode()
    {
        return sessionManager.exitRemoteTestMode();
    }
}
