package com.quarilix.test.framework;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The failure (a failed assertion) or error (any other throwable) of a test.
 */
public class NdTestFailure implements NdTestResult {
    private final NdTest test;
    private final Throwable thrown;

    public NdTestFailure(NdTest test, Throwable thrown) {
        this.test = test;
        this.thrown = thrown;
    }

    public NdTest getTest() {
        return test;
    }

    public NdTest failedTest() {
        return test;
    }

    public Throwable thrownException() {
        return thrown;
    }

    /** True for a failed assertion, false for an error. */
    public boolean isFailure() {
        return thrown instanceof AssertionError;
    }

    public int getStatus() {
        return isFailure() ? STATUS_FAILURE : STATUS_ERROR;
    }

    public String getDetails() {
        return exceptionMessage();
    }

    public String exceptionMessage() {
        return thrown == null ? null : thrown.getMessage();
    }

    /** The stack trace of the throwable. */
    public String trace() {
        StringWriter writer = new StringWriter();
        if (thrown != null)
            thrown.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public String toString() {
        return test + ": " + exceptionMessage();
    }
}
