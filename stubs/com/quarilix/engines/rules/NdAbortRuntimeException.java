// Stand-in for the rule engine's NdAbortRuntimeException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdAbortRuntimeException extends RuntimeException {
    public NdAbortRuntimeException() {
    }

    public NdAbortRuntimeException(String message) {
        super(message);
    }
}
