// Stand-in for the rule engine's NdExitException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdExitException extends RuntimeException {
    public NdExitException() {
    }

    public NdExitException(String message) {
        super(message);
    }
}
