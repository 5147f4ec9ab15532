package com.quarilix.test.framework;

/**
 * The result of a test.
 */
public interface NdTestResult {
    /** Status of a test that passed. */
    public static final int STATUS_SUCCESS = 0;
    /** Status of a test whose assertion failed. */
    public static final int STATUS_FAILURE = 1;
    /** Status of a test that broke with another throwable. */
    public static final int STATUS_ERROR = 2;

    public NdTest getTest();

    /** One of STATUS_SUCCESS, STATUS_FAILURE and STATUS_ERROR. */
    public int getStatus();

    /** A short text on the result, or null. */
    public String getDetails();
}
