package com.quarilix.test.framework;

/**
 * A run of tests: it counts the cases run, the errors and the failures, passes each event on to
 * its listeners, and can be asked to stop.
 */
public interface NdTestExecutionContext {
    public void addListener(NdTestListener listener);

    public void removeListener(NdTestListener listener);

    /** Runs one test case, reporting its start, its failure or error, and its end. */
    public void runCase(NdTestCase testCase);

    public int getRunCount();

    public int getErrorCount();

    public int getFailureCount();

    /** True while no error and no failure was reported. */
    public boolean wasSuccessful();

    /** Asks the run to stop before its next test. */
    public void stop();

    public boolean isStopRequested();
}
