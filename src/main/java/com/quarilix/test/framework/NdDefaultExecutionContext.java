/*
 * Runs single test cases, counts runs, failures and errors, and tells registered listeners of each
 * start, failure, error and end. Counters and the listener list are guarded by this object's lock,
 * but listeners are called outside it on a copied array. The stop flag is only recorded here;
 * suites read it between tests.
 */
package com.quarilix.test.framework;

import java.util.Vector;

/**
 * Collects the counts of a run and passes each event on to the listeners.
 */
public class NdDefaultExecutionContext implements NdTestExecutionContext {
    private final Vector listeners = new Vector();
    private int runCount;
    private int errorCount;
    private int failureCount;
    private volatile boolean stopRequested;

    public synchronized void addListener(NdTestListener listener) {
        // A listener already registered is not added twice.
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public synchronized void removeListener(NdTestListener listener) {
        listeners.removeElement(listener);
    }

    private synchronized NdTestListener[] listeners() {
        NdTestListener[] result = new NdTestListener[listeners.size()];
        listeners.copyInto(result);
        return result;
    }

    public void runCase(NdTestCase testCase) {
        synchronized (this) {
            runCount++;
        }
        // Each phase takes a fresh copy, so a listener added or removed during a callback affects
        // only later events.
        NdTestListener[] all = listeners();
        for (int i = 0; i < all.length; i++)
            all[i].startTest(testCase);
        try {
            testCase.runTest();
        } catch (AssertionError e) {
            synchronized (this) {
                failureCount++;
            }
            all = listeners();
            for (int i = 0; i < all.length; i++)
                all[i].addFailure(testCase, e);
        } catch (Throwable t) {
            synchronized (this) {
                errorCount++;
            }
            all = listeners();
            for (int i = 0; i < all.length; i++)
                all[i].addError(testCase, t);
        }
        all = listeners();
        for (int i = 0; i < all.length; i++)
            all[i].endTest(testCase);
    }

    public synchronized int getRunCount() {
        return runCount;
    }

    public synchronized int getErrorCount() {
        return errorCount;
    }

    public synchronized int getFailureCount() {
        return failureCount;
    }

    public synchronized boolean wasSuccessful() {
        return errorCount == 0 && failureCount == 0;
    }

    public void stop() {
        stopRequested = true;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }
}
