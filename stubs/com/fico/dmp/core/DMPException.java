/*
 * Stand-in for the client of a hosted decision-management platform, which can't be reached from
 * here: a plain stand-in that keeps the platform's components in this process, per platform URL.
 */
package com.fico.dmp.core;

/** A call to the decision-management platform failed. */
public class DMPException extends Exception {
    public DMPException(String message) { super(message); }
    public DMPException(String message, Throwable cause) { super(message, cause); }
    public DMPException(Throwable cause) { super(cause); }
}
