package com.quarilix.test.rules;

import com.quarilix.engines.rules.NdSourcePosition;
import com.quarilix.test.framework.NdTestCase;

/**
 * A test case of a rule project: a test function of the project, run by the rule agent of the
 * project's test context.
 */
public class NdPromTestCase extends NdTestCase {
    private final NdSourcePosition sourcePosition;

    public NdPromTestCase(String name, NdSourcePosition sourcePosition) {
        super(name);
        this.sourcePosition = sourcePosition;
    }

    /** Where the test function stands in the project, or null. */
    public NdSourcePosition getSourcePosition() {
        return sourcePosition;
    }

    protected void runTest() throws Throwable {
        NdPromTestCaseContext context = getTestContext() == null ? null
                : (NdPromTestCaseContext) getTestContext().getTestCaseContext();
        if (context == null || context.getRuleAgent() == null)
            throw new IllegalStateException("No rule agent: the project must compile before its tests run");
        // The rule engine is a stand-in in this build: it can't run the project's functions.
        throw new UnsupportedOperationException("The rule engine stand-in runs no rule functions: " + getName());
    }
}
