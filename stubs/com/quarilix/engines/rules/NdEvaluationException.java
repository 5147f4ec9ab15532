// Stand-in for the rule engine's NdEvaluationException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdEvaluationException extends RuntimeException {
    public NdEvaluationException() {
    }

    public NdEvaluationException(String a0) {
        super(a0);
    }

    public NdEvaluationException(Throwable a0) {
        super(a0);
    }

    public com.quarilix.engines.rules.NdSourcePosition getSourcePosition() {
        return null;
    }

    public String getStackTraceString() {
        return null;
    }
}
