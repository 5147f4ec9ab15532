package com.quarilix.test.framework;

/**
 * A test case: runTest throws an AssertionError when the test fails and any other throwable when
 * it breaks.
 */
public abstract class NdTestCase implements NdTest {
    private final String name;
    private NdDefaultTestSuite testContext;

    protected NdTestCase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int countTestCases() {
        return 1;
    }

    public void run(NdTestExecutionContext context) {
        context.runCase(this);
    }

    /** Runs the test itself. */
    protected abstract void runTest() throws Throwable;

    /** The suite that holds this case, and through it the context the case runs against. */
    public NdDefaultTestSuite getTestContext() {
        return testContext;
    }

    void setTestContext(NdDefaultTestSuite suite) {
        testContext = suite;
    }

    public String toString() {
        return name;
    }
}
