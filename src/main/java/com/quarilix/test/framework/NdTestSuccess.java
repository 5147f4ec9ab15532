/*
 * Records that a test passed: getStatus is always STATUS_SUCCESS and getDetails always returns
 * null.
 */
package com.quarilix.test.framework;

/**
 * The success of a test.
 */
public class NdTestSuccess implements NdTestResult {
    private final NdTest test;

    public NdTestSuccess(NdTest test) {
        this.test = test;
    }

    public NdTest getTest() {
        return test;
    }

    public int getStatus() {
        return STATUS_SUCCESS;
    }

    public String getDetails() {
        return null;
    }
}
