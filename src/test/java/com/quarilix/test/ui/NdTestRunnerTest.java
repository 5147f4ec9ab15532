/*
 * Drives the Swing runner NdTestRunner in a real window, so each test is skipped when no display
 * is available. start reads options such as -nofilterstack, which sets the shared "filterstack"
 * preference to "false", and opens a frame titled "RUnit". The tests run on a thread named
 * "TestRunner-Thread", and the last counts are posted to the event thread. The tests therefore
 * wait for the results and then flush the event queue with an empty invokeAndWait before reading
 * any widget. The @After method restores the preference because it is static and outlives each
 * runner.
 */
package com.quarilix.test.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarilix.test.framework.NdDefaultTestSuite;
import com.quarilix.test.framework.NdTestCase;
import com.quarilix.test.framework.NdTestResult;
import com.quarilix.test.runner.NdBaseTestRunner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

public class NdTestRunnerTest
{
    @After
    public void resetPreference()
    {
        NdBaseTestRunner.setPreference("filterstack", "true");
    }

    /** The runner takes its options and opens its window. */
    @Test
    public void theRunnerOpensItsWindow() throws Exception
    {
        // assumeFalse makes JUnit skip this test rather than fail it when there is no display.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        new NdTestRunner().start(new String[] { "-nofilterstack", "com.quarilix.SomeTest" });
        boolean shown = false;
        // Any showing frame with the runner's title counts; it is disposed so the window does not
        // stay open after the test.
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && "RUnit".equals(f.getTitle()))
            {
                shown = true;
                f.dispose();
            }
        assertTrue(shown);
        // The -nofilterstack option turned stack filtering off through the static preference.
        assertEquals("false", NdBaseTestRunner.getPreference("filterstack"));
    }

    /**
     * A run of three tests, the second failing, records a success, a failure and a success (the
     * progress bar's cells), and the status bar keeps the run's counts.
     */
    @Test
    public void aFailedTestIsRecordedAsAFailure() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        NdTestRunner runner = new NdTestRunner();
        runner.start(new String[0]);
        // the suite isn't in the runner's tree, whose model the failures table reads when it paints
        for (Frame f : Frame.getFrames())
            if ("RUnit".equals(f.getTitle()))
                f.dispose();
        NdDefaultTestSuite suite = new NdDefaultTestSuite("Limits");
        suite.addTest(new NdTestCase("withinTheLimit") {
            protected void runTest() {}
        });
        suite.addTest(new NdTestCase("overTheLimit") {
            protected void runTest()
            {
                // The posted sleep keeps the event thread busy for 300 ms just as the failure is
                // thrown, yet the result in the second slot must still be a failure.
                SwingUtilities.invokeLater(() -> {
                    try { Thread.sleep(300); } catch (InterruptedException e) {} // the event thread is busy as the test fails
                });
                throw new AssertionError("limit was 1500");
            }
        });
        suite.addTest(new NdTestCase("belowTheLimit") {
            protected void runTest() {}
        });
        // Results arrive asynchronously, so the loop polls every 20 ms, for up to 10 seconds,
        // until all three are recorded.
        SwingUtilities.invokeAndWait(() -> runner.doRunTest(suite));
        for (long end = System.currentTimeMillis() + 10000; runner.getTestResults().length < 3 && System.currentTimeMillis() < end;)
            Thread.sleep(20);
        NdTestResult[] results = runner.getTestResults();
        assertEquals(3, results.length);
        assertEquals(NdTestResult.STATUS_SUCCESS, results[0].getStatus());
        assertEquals(NdTestResult.STATUS_FAILURE, results[1].getStatus());
        // The result's details are the AssertionError's message.
        assertEquals("limit was 1500", results[1].getDetails());
        assertEquals(NdTestResult.STATUS_SUCCESS, results[2].getStatus());
        SwingUtilities.invokeAndWait(() -> {}); // the last counts are posted to the event thread
        StringBuilder counts = new StringBuilder();
        // Component 2 of the status bar is a container of labels; their texts joined with ", "
        // make the line checked below, trailing separator included.
        for (Component label : ((Container) runner.statusBar.getComponent(2)).getComponents())
            counts.append(((JLabel) label).getText()).append(", ");
        assertEquals("Runs: 3/3, Successes: 2, Errors: 0, Failures: 1, ", counts.toString());
    }

    /** Run clicked twice on one test: the progress bar's cells are the second run's only. */
    @Test
    public void aSecondRunShowsOnlyItsOwnResults() throws Exception
    {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        NdTestRunner runner = new NdTestRunner();
        runner.start(new String[0]);
        NdTestCase test = new NdTestCase("passes") {
            protected void runTest() {}
        };
        SwingUtilities.invokeAndWait(() -> {
            // A tree model holding only this test, with the test selected, gives runButtonClick
            // something to run.
            runner.testTree.setModel(new NdTestTreeModel(test));
            runner.testTree.setSelectionPath(new TreePath(test));
        });
        for (int run = 0; run < 2; run++)
        {
            SwingUtilities.invokeAndWait(runner::runButtonClick);
            // Joining the runner's thread, for up to 10 seconds, keeps the second click from
            // starting before the first run has finished.
            for (Thread t : Thread.getAllStackTraces().keySet())
                if ("TestRunner-Thread".equals(t.getName()))
                    t.join(10000);
        }
        // After two runs there is one result, so the second run replaced the first run's results
        // rather than adding to them.
        assertEquals(1, runner.getTestResults().length);
        for (Frame f : Frame.getFrames())
            if ("RUnit".equals(f.getTitle()))
                f.dispose();
    }
}
