/*
 * Tests NdBaseTestRunner both as a listener and as a loader of tests. A subclass receives
 * testStarted, testFailed and testEnded, where testFailed gets status 2 for an AssertionError and
 * 1 for other throwables. getTest finds a test class by the path of its class file or by its class
 * name, and returns null for an unknown name. getFilteredTrace drops the stack frames of the
 * framework and runner packages while the "filterstack" preference is "true".
 */
package com.quarilix.test.runner;

import static org.junit.Assert.assertEquals;

import com.quarilix.test.framework.NdDefaultExecutionContext;
import com.quarilix.test.framework.NdTest;
import com.quarilix.test.framework.NdTestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class NdBaseTestRunnerTest {
    @After
    public void resetPreference() {
        // setPreference is static, so a value a test sets would outlast it and change how later
        // tests filter traces.
        NdBaseTestRunner.setPreference("filterstack", "true");
    }

    @Test
    public void theRunnerGetsErrorAsStatus1AndFailureAsStatus2() {
        final List calls = new ArrayList();
        // Once added to the context as a listener, the runner gets names for start and end but the
        // test itself for a failure.
        NdBaseTestRunner runner = new NdBaseTestRunner() {
            public void testStarted(String name) {
                calls.add("started " + name);
            }

            public void testEnded(String name) {
                calls.add("ended " + name);
            }

            public void testFailed(int status, NdTest test, Throwable t) {
                calls.add("failed " + status + " " + test.getName());
            }
        };
        NdDefaultExecutionContext context = new NdDefaultExecutionContext();
        context.addListener(runner);
        new NdTestCase("f") {
            protected void runTest() {
                throw new AssertionError();
            }
        }.run(context);
        new NdTestCase("e") {
            protected void runTest() {
                throw new IllegalStateException();
            }
        }.run(context);
        // "f" throws AssertionError and is reported with status 2; "e" throws
        // IllegalStateException and is reported with status 1; each report falls between started
        // and ended.
        assertEquals("[started f, failed 2 f, ended f, started e, failed 1 e, ended e]", calls.toString());
    }

    /** A test class found by its class file, whose package root is found above the file. */
    public static class Loadable extends NdTestCase {
        public Loadable() {
            super("loadable");
        }

        protected void runTest() {
        }
    }

    @Test
    public void aTestIsLoadedFromItsClassFile() throws Exception {
        NdBaseTestRunner runner = new NdBaseTestRunner() {
            public void testStarted(String name) {
            }

            public void testEnded(String name) {
            }

            public void testFailed(int status, NdTest test, Throwable t) {
            }
        };
        // This is the path of the compiled nested class on disk; the JVM names a nested class's
        // file Outer$Inner.class.
        String file = new java.io.File(Loadable.class.getResource("NdBaseTestRunnerTest$Loadable.class").toURI()).getPath();
        assertEquals("loadable", runner.getTest(file).getName());
        assertEquals("loadable", runner.getTest(Loadable.class.getName()).getName());
        // A class name that cannot be loaded gives null, not an exception.
        assertEquals(null, runner.getTest("no.such.Test"));
    }

    @Test
    public void theFilteredTraceLeavesOutTheFrameworkFrames() {
        // Only the first frame is user code; the next two are in the com.quarilix.test.framework
        // and com.quarilix.test.runner packages, so they are dropped.
        String trace = "java.lang.AssertionError: no\n"
                + "\tat my.Test.runTest(Test.java:5)\n"
                + "\tat com.quarilix.test.framework.NdDefaultExecutionContext.runCase(X.java:1)\n"
                + "\tat com.quarilix.test.runner.NdBaseTestRunner.run(Y.java:2)\n";
        assertEquals("java.lang.AssertionError: no\n\tat my.Test.runTest(Test.java:5)\n",
                NdBaseTestRunner.getFilteredTrace(trace));
        // With the preference "false", the trace comes back unchanged.
        NdBaseTestRunner.setPreference("filterstack", "false");
        assertEquals(trace, NdBaseTestRunner.getFilteredTrace(trace));
    }
}
