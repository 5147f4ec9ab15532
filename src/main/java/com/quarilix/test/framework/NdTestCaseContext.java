package com.quarilix.test.framework;

/**
 * What the test cases of a suite run against.
 */
public interface NdTestCaseContext {
}
