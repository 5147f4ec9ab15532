/*
 * Stand-in for the COM interop library of a Java virtual machine that hosted COM. No COM runs
 * here, so no object holds a COM reference that could be released.
 */
package com.ms.com;

public final class ComLib {
    private ComLib() {
    }

    /** Gives up the COM reference that the object holds; here there is none. */
    public static void release(Object comObject) {
    }
}
