/*
 * Exercises the suite, the test case and the execution context together. A suite runs its cases in
 * order, including the cases of nested suites, and the context passes each start, failure, error
 * and end to its listeners while keeping counts. An AssertionError counts as a failure and any
 * other throwable as an error, both for listeners and for the status of NdTestFailure. Calling
 * stop on the context keeps later tests from running. A suite can also fill itself lazily through
 * loadTests, and counting its cases triggers that load.
 */
package com.quarilix.test.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NdDefaultTestSuiteTest {
    /**
     * The case passes when thrown is null and otherwise throws it from runTest; the type of the
     * throwable decides whether a failure or an error is reported.
     */
    private static NdTestCase testCase(String name, final Throwable thrown) {
        return new NdTestCase(name) {
            protected void runTest() throws Throwable {
                if (thrown != null)
                    throw thrown;
            }
        };
    }

    /** Records each event as "event:test". */
    private static class Recorder implements NdTestListener {
        /**
         * Events are kept in arrival order, so a test can check the whole sequence, including that
         * each failure or error falls between its start and its end.
         */
        final List events = new ArrayList();

        public void startTest(NdTest test) {
            events.add("start:" + test.getName());
        }

        public void addError(NdTest test, Throwable t) {
            events.add("error:" + test.getName());
        }

        public void addFailure(NdTest test, Throwable t) {
            events.add("failure:" + test.getName());
        }

        public void endTest(NdTest test) {
            events.add("end:" + test.getName());
        }
    }

    @Test
    public void aSuiteReportsEachPassFailureAndError() {
        // Tree: suite holds "pass" and inner, and inner holds "fail" and "break"; only these three
        // leaf cases count as runs, not the suites themselves.
        NdDefaultTestSuite suite = new NdDefaultTestSuite("suite");
        suite.addTest(testCase("pass", null));
        NdDefaultTestSuite inner = new NdDefaultTestSuite("inner");
        inner.addTest(testCase("fail", new AssertionError("expected 1")));
        inner.addTest(testCase("break", new IllegalStateException("broken")));
        suite.addTest(inner);
        NdDefaultExecutionContext context = new NdDefaultExecutionContext();
        Recorder recorder = new Recorder();
        context.addListener(recorder);

        suite.run(context);

        // A passing case reports only start and end; each failing case adds one failure or error
        // event inside its own start and end pair.
        assertEquals("[start:pass, end:pass, start:fail, failure:fail, end:fail, start:break, error:break, end:break]",
                recorder.events.toString());
        // 3 runs = pass + fail + break; the AssertionError gives 1 failure and the
        // IllegalStateException gives 1 error, so wasSuccessful is false.
        assertEquals(3, context.getRunCount());
        assertEquals(1, context.getFailureCount());
        assertEquals(1, context.getErrorCount());
        assertFalse(context.wasSuccessful());
        assertEquals(3, suite.countTestCases());
    }

    @Test
    public void aStoppedRunEndsBeforeTheNextTest() {
        final NdDefaultExecutionContext context = new NdDefaultExecutionContext();
        NdDefaultTestSuite suite = new NdDefaultTestSuite("suite");
        // The stopper stops the context from inside its own run; it still counts as run, but
        // "never" is not started, so the run count stays 1.
        suite.addTest(new NdTestCase("stopper") {
            protected void runTest() {
                context.stop();
            }
        });
        suite.addTest(testCase("never", null));

        suite.run(context);

        assertEquals(1, context.getRunCount());
    }

    @Test
    public void aFailureIsToldFromAnError() {
        // Both results wrap the same passing case, so the status depends only on the throwable:
        // AssertionError gives a failure and RuntimeException gives an error.
        NdTestFailure failure = new NdTestFailure(testCase("t", null), new AssertionError("no"));
        NdTestFailure error = new NdTestFailure(testCase("t", null), new RuntimeException("broke"));
        assertEquals(NdTestResult.STATUS_FAILURE, failure.getStatus());
        assertEquals(NdTestResult.STATUS_ERROR, error.getStatus());
    }

    @Test
    public void testsAreLoadedOnFirstNeedAndCountedWithoutLoading() {
        NdDefaultTestSuite lazy = new NdDefaultTestSuite("lazy") {
            protected void loadTests() {
                addTest(testCase("a", null));
                addTest(testCase("b", null));
            }
        };
        NdDefaultTestSuite root = new NdDefaultTestSuite("root");
        root.addTest(lazy);
        // Nothing has asked for the lazy suite's cases yet, so none are loaded; countTestCases
        // runs loadTests, which adds "a" and "b", and after that the loaded count is also 2.
        assertEquals(0, root.countLoadedTestCases());
        assertEquals(2, root.countTestCases());
        assertEquals(2, root.countLoadedTestCases());
    }
}
