package com.quarilix.devtools.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

import com.quarilix.builder.debug.LaunchManager;
import com.quarilix.devtools.UserSettingsFile;
import com.quarilix.devtools.base.NdAdvisorBuilderContext;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.iwb.NdDevRepositoryManager;
import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResourceTest;
import com.quarilix.engines.rules.NdFileRuleBaseResource;
import com.quarilix.engines.rules.NdProjectResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.template.repository.deploy.SrlRuleBaseWriter;
import com.quarilix.test.framework.NdDefaultExecutionContext;
import com.quarilix.test.framework.NdTestCase;
import com.quarilix.test.framework.NdTestExecutionContext;
import com.quarilix.test.framework.NdTestListener;
import com.quarilix.test.rules.NdPromTestSuite;

/**
 * The Test menu's debugging tools behind the licence check, through a proxy builder context over
 * a memory repository that holds the managers they read: breakpoints, traces and watches toggled
 * on the selected item, performance tracking of a run, the unit-test runner and a remote debugger
 * connection on this machine.
 */
public class NdDevDebugToolsCommandsTest
{
    @Rule
    public UserSettingsFile folder = new UserSettingsFile();

    private NdAdvisorBuilderContext context;
    private DevOptionsEventDispatcher selection;
    private NdDevProjectResource project;
    private NdDevRulesetResource ruleset;

    /** Opens /Loans/Loans with the builder's managers, and a ruleset main of one rule check. */
    private NdDevDebugToolsCommands open(String... args) throws Exception
    {
        ProxyBuilderContext builder = new ProxyBuilderContext("getBreakpointEvents", "getSessionEvents", "getSelectionManager", "getTools",
                "getScriptManager", "getBreakpoints", "getBreakpointRegistry", "getSessions").with("getBuilderArgs", c -> new NdAdvisorBuilderArgs(args))
                .with("getAdvisorManager", c -> c.getBuilderArgs().getAdvisorBuilderManager()).with("getPrintManager", c -> new EventDispatcher())
                .with("getCacheManager", ResourceCellEditor::new).with("getDiagramManager", ResourceWatchList::new)
                .with("getPerformance", NdDevPerformanceListener::new);
        context = builder.make();
        selection = context.getSelectionManager();
        context.getSessions().setFocusOnStop(false);
        project = builder.open(NdDevMetaphorTemplateResourceTest.newRepository(), "/Loans/Loans");
        ruleset = new NdDevRulesetResource(project.getResourceManager());
        ruleset.setName("main");
        NdDevRuleResource rule = new NdDevRuleResource(project.getResourceManager());
        rule.setName("check");
        ruleset.addResource(rule);
        rule.setBody(new NdTextContent("if amount > 1000 then print(\"refer\");"));
        return new NdDevDebugToolsCommands(context);
    }

    /** Starts a session on the ruleset's SRL, as the compile writes it, compiled. */
    private NdDevSessionManager compile() throws Exception
    {
        SrlRuleBaseWriter srl = new SrlRuleBaseWriter();
        srl.write(ruleset.getWrappedObject());
        NdFileRuleBaseResource source = new NdFileRuleBaseResource();
        source.setText(srl.getText());
        NdProjectResource engineProject = new NdProjectResource();
        engineProject.addResource(source);
        NdDevSessionManager sessions = context.getSessions();
        sessions.startSession(engineProject, false);
        sessions.getRuleAgentProxy().compile(null);
        return sessions;
    }

    private static void waitFor(NdDevSessionManager sessions) throws InterruptedException
    {
        for (int i = 0; i < 500 && !sessions.isFinished(); i++)
            Thread.sleep(20);
        assertTrue(sessions.isFinished());
    }

    /**
     * The toggles act on the selected item and then offer to undo what they did: the breakpoint
     * and trace on a rule go to their managers (a trace with the trace action), the watch on a
     * variable to the watch list; the second breakpoint toggle removes it again.
     */
    @Test
    public void breakpointTraceAndWatchTogglesAddToTheirManagersAndThenOfferRemoval() throws Exception
    {
        NdDevDebugToolsCommands tools = open();
        NdDevResource rule = ruleset.getResources()[0];
        selection.selectResource(rule);
        AbstractCommandAction breakpoint = tools.getSizeCommand(), trace = tools.getOrderCommand();
        breakpoint.updateState();
        assertTrue(breakpoint.isEnabled());
        breakpoint.executeCommand();
        trace.executeCommand();
        breakpoint.updateState();
        trace.updateState();
        assertEquals(1, context.getBreakpoints().getCount());
        assertEquals(1, context.getBreakpointRegistry().getBreakpoint(0).getAction());
        assertEquals(NdStrings.format("RemoveBreakpointOn", "check"), breakpoint.getLabel());
        assertTrue(trace.isSelected());
        breakpoint.executeCommand();
        breakpoint.updateState();
        assertEquals(0, context.getBreakpoints().getCount());
        assertEquals(NdStrings.format("AddBreakpointOn", "check"), breakpoint.getLabel());

        NdDevVariableResource limit = new NdDevVariableResource(project.getResourceManager());
        limit.setName("limit");
        selection.selectResource(limit);
        AbstractCommandAction watch = tools.getGroupCommand();
        watch.executeCommand();
        watch.updateState();
        assertTrue(context.getDiagramManager().contains(limit) && watch.isSelected());
    }

    /** Track Performance: the run's performance record reaches the performance listener, and the command offers to stop. */
    @Test
    public void trackingPerformanceRecordsTheRunsEvent() throws Exception
    {
        AbstractCommandAction track = open().getColorCommand();
        track.executeCommand();
        track.updateState();
        assertEquals(NdStrings.get("DontTrackPerformance"), track.getLabel());
        NdDevSessionManager sessions = compile();
        SwingUtilities.invokeAndWait(() -> sessions.processBreakpoint(null));
        try
        {
            waitFor(sessions);
            assertEquals(1, context.getPerformance().getEventCount());
            assertSame(context.getPerformance().getLatestEvent(), context.getPerformance().getOverallEvent());
        }
        finally
        {
            sessions.terminateSession();
        }
    }

    /**
     * The unit-test runner of a standalone builder started with -remoteDebug runs the project's
     * tests in the builder's own session (only a hosted builder has a host launcher to hand them
     * to), which completes.
     */
    @Test
    public void theUnitTestRunnerOfARemoteDebuggingBuilderRunsInItsSession() throws Exception
    {
        open("-remoteDebug.name", "dbg");
        NdDevSessionManager sessions = compile();
        try
        {
            // the start is confirmed (the busy cursor is the main window's), as Run does
            SwingUtilities.invokeAndWait(() -> {
                new UnitTestPanel(context).runFor(project);
                sessions.processBreakpoint(null);
            });
            waitFor(sessions);
        }
        finally
        {
            sessions.terminateSession();
        }
    }

    /**
     * Run on a test that reports an error and then a failure (in an execution context that reports
     * every fault of a case) shows both in the test's result: one error and one failure.
     */
    @Test
    public void theUnitTestRunnerCountsEachFaultOfATest() throws Exception
    {
        open();
        NdDevSessionManager sessions = compile();
        NdTestCase check = new NdTestCase("check")
        {
            protected void runTest()
            {
            }
        };
        NdPromTestSuite suite = new NdPromTestSuite(null, "checks");
        suite.addTest(check);
        UnitTestPanel runner = new UnitTestPanel(context)
        {
            protected NdTestExecutionContext createExecutionContext()
            {
                return new NdDefaultExecutionContext()
                {
                    private NdTestListener listener;

                    public synchronized void addListener(NdTestListener l)
                    {
                        super.addListener(l);
                        listener = l;
                    }

                    public void runCase(NdTestCase testCase)
                    {
                        listener.startTest(testCase);
                        listener.addError(testCase, new IllegalStateException("no amount"));
                        listener.addFailure(testCase, new AssertionError("expected refer"));
                        listener.endTest(testCase);
                    }
                };
            }
        };
        try
        {
            SwingUtilities.invokeAndWait(() -> {
                runner.showSuite(suite);
                runner.runSelectedCommand.updateState();
                runner.runSelectedCommand.executeCommand();
                sessions.processBreakpoint(null);
            });
            waitFor(sessions);
            assertEquals("(" + NdStrings.get("OneError") + ", " + NdStrings.get("OneFailure") + ")", runner.getResult(check).getDetails());
        }
        finally
        {
            sessions.terminateSession();
        }
    }

    /** The -remoteDebug session opens a debugger connection on host:port, here this machine, as the builder's current one. */
    @Test
    public void aRemoteDebugSessionIsOpenedOnThisMachine() throws Exception
    {
        int port;
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        open();
        RemoteDebugManager remote = context.getScriptManager();
        RemoteDebugSessionFactory session = remote.startRemoteSession("dbg", "localhost", port, 5, false, false, context.getProperties());
        assertNotNull(session);
        assertEquals("localhost:" + port + "/dbg", remote.getCurrentSessionKey());
        assertSame(session, remote.getLastSession());
        context.getAdvisorManager().closeDebuggerConnection(session);
    }

    /**
     * A host IDE asks for a remote debug connection (the launch manager's remote debug manager)
     * while the repository has no project open, as after remote test mode has closed it: the
     * connection opens on this machine as the builder's current one.
     */
    @Test
    public void aHostsRemoteDebugConnectionOpensWithNoProjectOpen() throws Exception
    {
        int port;
        try (ServerSocket free = new ServerSocket(0))
        {
            port = free.getLocalPort();
        }
        context = new ProxyBuilderContext("getBreakpointEvents", "getSessionEvents", "getScriptManager", "getBreakpoints", "getBreakpointRegistry",
                "getSessions").with("getAdvisorManager", c -> c.getBuilderArgs().getAdvisorBuilderManager()).make();
        ((NdDevRepositoryManager) context.getRepositories()).restoreState(NdDevMetaphorTemplateResourceTest.newRepository(), null, null);
        assertNotNull(new LaunchManager(context).getRemoteDebugManager().createRemoteDebugConnection("dbg", "localhost", port, 5, false, false));
        RemoteDebugManager remote = context.getScriptManager();
        assertEquals("localhost:" + port + "/dbg", remote.getCurrentSessionKey());
        context.getAdvisorManager().closeDebuggerConnection(remote.getLastSession());
    }
}
