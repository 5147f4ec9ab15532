package com.quarilix.test.runner;

/**
 * Runs the unit tests of a project.
 */
public interface NdUnitTestRunner {
    /** Runs the selected tests. */
    public void runTests();

    /** Stops the running tests. */
    public void stopRun();
}
