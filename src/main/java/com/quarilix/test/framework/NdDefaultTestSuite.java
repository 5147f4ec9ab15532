package com.quarilix.test.framework;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A suite that runs its tests in order. Subclasses may load their tests on first need by
 * overriding loadTests.
 */
public class NdDefaultTestSuite implements NdTestSuite {
    private String name;
    private final Vector tests = new Vector();
    private final NdTestCaseContext testCaseContext;
    private Object testConfig;
    private boolean loaded;

    /** A suite with no name, e.g. for a selection of tests. */
    public NdDefaultTestSuite() {
        this("", null);
    }

    public NdDefaultTestSuite(String name) {
        this(name, null);
    }

    public NdDefaultTestSuite(String name, NdTestCaseContext testCaseContext) {
        this.name = name;
        this.testCaseContext = testCaseContext;
    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    /** Adds the tests of this suite; called once, on first need. */
    protected void loadTests() {
    }

    private void ensureLoaded() {
        if (!loaded) {
            loaded = true;
            loadTests();
        }
    }

    public void addTest(NdTest test) {
        tests.addElement(test);
        if (test instanceof NdTestCase && ((NdTestCase) test).getTestContext() == null)
            ((NdTestCase) test).setTestContext(this);
    }

    public void addTests(NdTest[] newTests) {
        for (int i = 0; i < newTests.length; i++)
            addTest(newTests[i]);
    }

    public Enumeration tests() {
        ensureLoaded();
        return tests.elements();
    }

    public int testCount() {
        return tests.size();
    }

    public NdTest testAt(int index) {
        ensureLoaded();
        return (NdTest) tests.elementAt(index);
    }

    public int countTestCases() {
        return countTestCases(true);
    }

    /**
     * Loads this suite's tests and counts their cases; with deep false, sub-suites count only
     * what they have loaded so far.
     */
    public int countTestCases(boolean deep) {
        ensureLoaded();
        int count = 0;
        for (int i = 0; i < tests.size(); i++) {
            NdTest test = (NdTest) tests.elementAt(i);
            if (!deep && test instanceof NdDefaultTestSuite)
                count += ((NdDefaultTestSuite) test).countLoadedTestCases();
            else
                count += test.countTestCases();
        }
        return count;
    }

    /** Counts the cases loaded so far, loading nothing. */
    public int countLoadedTestCases() {
        int count = 0;
        for (int i = 0; i < tests.size(); i++) {
            NdTest test = (NdTest) tests.elementAt(i);
            if (test instanceof NdDefaultTestSuite)
                count += ((NdDefaultTestSuite) test).countLoadedTestCases();
            else
                count += test.countTestCases();
        }
        return count;
    }

    public void run(NdTestExecutionContext context) {
        ensureLoaded();
        for (int i = 0; i < tests.size(); i++) {
            if (context.isStopRequested())
                break;
            ((NdTest) tests.elementAt(i)).run(context);
        }
    }

    public NdTestCaseContext getTestCaseContext() {
        return testCaseContext;
    }

    /** The configuration of this suite, or null when it has none of its own. */
    public Object getTestConfig() {
        return testConfig;
    }

    public void setTestConfig(Object config) {
        testConfig = config;
    }

    public String toString() {
        return name;
    }
}
