// Stand-in for the rule engine's NdResourceInitializationException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdResourceInitializationException extends RuntimeException {
    public NdResourceInitializationException() {
    }

    public NdResourceInitializationException(String message) {
        super(message);
    }

    public NdResourceInitializationException(Throwable cause) {
        super(cause);
    }

    public Exception[] getExceptions() {
        return null;
    }
}
