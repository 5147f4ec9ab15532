/*
 * Minimal assertion helpers that report every failure through fail, which throws an AssertionError
 * with the given message, possibly null.
 */
package com.quarilix.test;

/**
 * Assertions that throw an AssertionError when they fail.
 */
public class NdAssert {
    private NdAssert() {
    }

    public static void assertTrue(boolean condition) {
        assertTrue(null, condition);
    }

    public static void assertTrue(String message, boolean condition) {
        if (!condition)
            fail(message);
    }

    public static void assertNotNull(Object object) {
        assertTrue("expected a value", object != null);
    }

    public static void assertEquals(Object expected, Object actual) {
        // Null-aware: two nulls are equal, and otherwise the equals method of expected decides.
        if (expected == null ? actual != null : !expected.equals(actual))
            fail("expected <" + expected + "> but was <" + actual + ">");
    }

    public static void fail(String message) {
        throw new AssertionError(message);
    }
}
