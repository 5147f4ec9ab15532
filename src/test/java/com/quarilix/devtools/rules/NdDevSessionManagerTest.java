package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

import com.quarilix.devtools.UserSettingsFile;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdProjectResource;
import com.quarilix.engines.rules.NdRuleAgent;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.proxy.rules.local.NdRuleAgentDevProxyLocal;

public class NdDevSessionManagerTest
{
    @Rule
    public UserSettingsFile folder = new UserSettingsFile();

    private static void waitFor(BooleanSupplier condition) throws InterruptedException
    {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
            Thread.sleep(20);
    }

    /**
     * The session is busy while its thread runs; suspended at a breakpoint it keeps its thread but
     * is not busy, so Resume, Restart and the steps pass the command manager, and resumed it
     * completes (a hit that failed on the way would have suspended on the error, and stayed
     * unfinished). The session's messages and view updates go to the session console and the
     * builder window, which are behind the licence: they fail on the event thread here; so would
     * the editor showing the place of the hit, which is left off.
     */
    @Test
    public void aSessionSuspendedAtABreakpointIsNotBusy() throws Exception
    {
        ProxyBuilderContext builder = ProxyBuilderContext.sessions();
        NdDevSessionManager sessions = builder.context.getSessions();
        sessions.setFocusOnStop(false);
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
        waitFor(sessions::isStopping);
        try
        {
            assertTrue(sessions.isStopping());
            assertTrue(busyWhileRunning[0]);
            assertFalse(sessions.isBusy());
            SwingUtilities.invokeAndWait(() -> sessions.processBreakpoint(null));
            waitFor(sessions::isFinished);
            assertTrue(sessions.isFinished());
        }
        finally
        {
            sessions.terminateSession();
        }
    }

    /**
     * Run, stop at a breakpoint, step and complete, on a stored ruleset of three rules compiled as
     * Compile does it (the deployment support's agent, compiled through compileWithProxy): the
     * compiled project may run; the run stops at the breakpoint set on the ruleset's second rule,
     * as the builder installs it at the start; Step Over breaks at the third rule and Resume
     * completes the run. Set on the last rule, Step Over from there completes it.
     */
    @Test
    public void aRunStopsAtABreakpointAndStepsToTheEnd() throws Exception
    {
        assertEquals("[approve, break, end]", run(1, true).toString());
        assertEquals("[close, end]", run(2, false).toString());
    }

    /** The agent Compile makes for the project may not run before it is compiled: it has no compilation result yet. */
    @Test
    public void anAgentNeverCompiledIsNotRunnable() throws Exception
    {
        ProxyBuilderContext builder = ProxyBuilderContext.sessions();
        builder.openProject();
        NdDevDeploymentSupport deployment = builder.context.getDeploymentSupport();
        deployment.createRuleAgentProxy(deployment.createDeploymentResource());
        assertFalse(builder.context.getSessions().isCurrentProxyRunnable());
    }

    /**
     * Runs the project with a rule breakpoint on its rule at index, steps over from the stop (and
     * resumes from the next one when stepped is set) and returns where the session suspended
     * once the run has completed: at a rule breakpoint (its rule), a break or the end.
     */
    private List<String> run(int index, boolean stepped) throws Exception
    {
        List<String> stops = new CopyOnWriteArrayList<String>();
        ProxyBuilderContext builder = ProxyBuilderContext.sessions();
        NdDevSessionManager sessions = compiled(builder, stops, index);
        NdDevDebugSessionCommands commands = new NdDevDebugSessionCommands(builder.context);
        SwingUtilities.invokeAndWait(() -> sessions.processBreakpoint(null));
        try
        {
            waitFor(sessions::isStopping);
            assertTrue(sessions.isStopping());
            SwingUtilities.invokeAndWait(() -> commands.getStepOverCommand().executeCommand());
            if (stepped)
            {
                waitFor(() -> stops.size() > 1);
                assertTrue(sessions.isStopping());
                SwingUtilities.invokeAndWait(() -> sessions.processBreakpoint(null));
            }
            waitFor(() -> stops.contains("end"));
            assertTrue(sessions.isFinished());
            return stops;
        }
        finally
        {
            sessions.terminateSession();
        }
    }

    /**
     * Break while the run goes on (it waits until the break is asked for): the event thread stays
     * free, the run stops at its next step, and Resume completes it.
     */
    @Test(timeout = 20000)
    public void breakStopsTheRunAtItsNextStepAndLeavesTheEventThreadFree() throws Exception
    {
        List<String> stops = new CopyOnWriteArrayList<String>();
        NdDevSessionManager sessions = compiled(ProxyBuilderContext.sessions(), stops, -1);
        CountDownLatch asked = new CountDownLatch(1);
        sessions.setPendingAction(() -> {
            try
            {
                asked.await();
            }
            catch (InterruptedException e)
            {
                return;
            }
            sessions.getRuleAgentProxy().getExecutionScriptContext().execute();
        });
        SwingUtilities.invokeAndWait(() -> sessions.processBreakpoint(null));
        try
        {
            sessions.breakSession();
            CountDownLatch free = new CountDownLatch(1);
            SwingUtilities.invokeLater(free::countDown);
            assertTrue(free.await(5, TimeUnit.SECONDS));
            asked.countDown();
            waitFor(sessions::isStopping);
            assertEquals("[break]", stops.toString());
            SwingUtilities.invokeAndWait(() -> sessions.processBreakpoint(null));
            waitFor(() -> stops.contains("end"));
            assertTrue(sessions.isFinished());
            assertEquals("[break, end]", stops.toString());
        }
        finally
        {
            asked.countDown();
            sessions.terminateSession();
        }
    }

    /**
     * A session over a stored ruleset of three rules compiled as Compile does it (the deployment
     * support's agent, compiled through compileWithProxy), with a rule breakpoint on its rule at
     * index when that is not negative; stops records where the session suspends.
     */
    private NdDevSessionManager compiled(ProxyBuilderContext builder, List<String> stops, int index) throws Exception
    {
        NdDevBreakpointManager breakpoints = builder.context.getBreakpoints();
        NdDevSessionManager sessions = builder.context.getSessions();
        sessions.setFocusOnStop(false);
        builder.context.getSessionEvents().addListener(e -> {
            if (e.getId() == SessionEvent.SUSPENDED)
                stops.add(e.getBreakpoint() == null ? "end" : e.getBreakpoint() instanceof RuleBreakpoint ? e.getBreakpoint().getResource().getName() : "break");
        });
        NdDevProjectResource project = builder.openProject();
        NdDevRulesetResource ruleset = new NdDevRulesetResource(project.getResourceManager());
        ruleset.setName("main");
        project.getResources()[0].addResource(ruleset);
        String[][] rules = { { "check", "if amount > 1000 then print(\"refer\");" }, { "approve", "if amount <= 1000 then print(\"approve\");" },
                { "close", "print(\"closed\");" } };
        for (String[] r : rules)
        {
            NdDevRuleResource rule = new NdDevRuleResource(project.getResourceManager());
            rule.setName(r[0]);
            ruleset.addResource(rule);
            rule.setBody(new NdTextContent(r[1]));
        }
        project.getResourceManager().saveResource(ruleset);
        if (index >= 0)
            breakpoints.addBreakpoint(ruleset.getResources()[index].newBreakpoint());

        NdDevDeploymentSupport deployment = builder.context.getDeploymentSupport();
        RuleProjectCompiler.compileWithProxy(deployment.createRuleAgentProxy(deployment.createDeploymentResource()), null);
        assertTrue(sessions.isCurrentProxyRunnable());
        return sessions;
    }
}
