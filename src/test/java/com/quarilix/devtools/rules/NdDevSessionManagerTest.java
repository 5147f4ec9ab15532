package com.quarilix.devtools.rules;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

import com.quarilix.devtools.UserSettingsFile;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdProjectResource;
import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.proxy.rules.local.NdRuleAgentDevProxyLocal;

public class NdDevSessionManagerTest
{
    @Rule
    public UserSettingsFile folder = new UserSettingsFile();

    /**
     * The session is busy while its thread runs; suspended at a breakpoint it keeps its thread but
     * is not busy, so Resume, Restart and the steps pass the command manager. (The session's
     * messages and view updates go to the session console and the builder window, which are
     * behind the licence: they fail on the event thread here.)
     */
    @Test
    public void aSessionSuspendedAtABreakpointIsNotBusy() throws Exception
    {
        ProxyBuilderContext builder = new ProxyBuilderContext();
        NdDevSessionManager sessions = builder.sessions;
        NdDevProjectResource project = builder.openProject();
        sessions.replaceRuleAgentProxy(NdRuleAgentDevProxyLocal.create(new NdRuleAgent(new NdProjectResource())));

        // the run reaches a breakpoint, which reports its hit as the breakpoint kinds do
        RuleBreakpointHandler breakpoint = new RuleBreakpointHandler(project);
        boolean[] busyWhileRunning = new boolean[1];
        sessions.setPendingAction(() -> {
            busyWhileRunning[0] = sessions.isBusy();
            sessions.onDebugEvent(breakpoint, project, null, "stop");
        });
        SwingUtilities.invokeAndWait(() -> sessions.processBreakpoint(null));
        for (int i = 0; i < 500 && !sessions.isStopping(); i++)
            Thread.sleep(20);
        try
        {
            assertTrue(sessions.isStopping());
            assertTrue(busyWhileRunning[0]);
            assertFalse(sessions.isBusy());
        }
        finally
        {
            sessions.terminateSession();
        }
    }
}
