package com.quarilix.test.framework;

/**
 * A test: a case or a suite. Running it reports each case's start, failure and end to the
 * execution context.
 */
public interface NdTest {
    public String getName();

    /** The number of test cases this test holds (1 for a case). */
    public int countTestCases();

    public void run(NdTestExecutionContext context);
}
