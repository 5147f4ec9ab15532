package com.quarilix.test.framework;

/**
 * Told by an execution context of each test's start, failure or error, and end.
 */
public interface NdTestListener {
    public void startTest(NdTest test);

    /** The test threw something other than an assertion failure. */
    public void addError(NdTest test, Throwable t);

    /** An assertion of the test failed. */
    public void addFailure(NdTest test, Throwable t);

    public void endTest(NdTest test);
}
