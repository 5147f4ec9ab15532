package com.quarilix.server.base;

/** A failure of the rule server or of configuring it; the throwable it came from is kept. */
public class NdServerException extends Exception {

    public NdServerException() {
    }

    public NdServerException(String message) {
        super(message);
    }

    public NdServerException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdServerException(Throwable cause) {
        super(cause);
    }

    /** The throwable this exception came from, or null. */
    public Throwable getSourceThrowable() {
        return getCause();
    }
}
