// Stand-in for the rule engine's NdBreakException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdBreakException extends RuntimeException {
    public NdBreakException() {
    }

    public NdBreakException(String a0) {
        super(a0);
    }

    public NdBreakException(Throwable a0) {
        super(a0);
    }

    public com.quarilix.engines.rules.NdSourcePosition getPreviousSourcePosition() {
        return null;
    }

    public com.quarilix.engines.rules.NdSourcePosition getSourcePosition() {
        return null;
    }
}
