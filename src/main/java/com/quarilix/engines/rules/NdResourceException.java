package com.quarilix.engines.rules;

/**
 * A resource of a rule project could not be read, written or set up; the exception it came from,
 * if any, is kept.
 */
public class NdResourceException extends RuntimeException {
    public NdResourceException() {
    }

    public NdResourceException(String message) {
        super(message);
    }

    public NdResourceException(String message, Throwable cause) {
        super(message, cause);
    }

    public NdResourceException(Throwable cause) {
        super(cause);
    }

    public Exception getException() {
        return getCause() instanceof Exception ? (Exception) getCause() : null;
    }
}
