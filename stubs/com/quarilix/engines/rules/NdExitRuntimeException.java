// Stand-in for the rule engine's NdExitRuntimeException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdExitRuntimeException extends RuntimeException {
    public NdExitRuntimeException() {
    }

    public NdExitRuntimeException(String message) {
        super(message);
    }
}
