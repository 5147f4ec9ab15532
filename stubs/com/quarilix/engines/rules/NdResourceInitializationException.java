// Stand-in for the rule engine's NdResourceInitializationException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdResourceInitializationException extends RuntimeException {
    public NdResourceInitializationException() {
    }

    public NdResourceInitializationException(String a0) {
        super(a0);
    }

    public NdResourceInitializationException(Throwable a0) {
        super(a0);
    }

    public Exception[] getExceptions() {
        return null;
    }
}
