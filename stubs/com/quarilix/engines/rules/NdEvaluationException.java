// Stand-in for the rule engine's NdEvaluationException (not rebuilt): a plain replacement that lets the builder's code run.
package com.quarilix.engines.rules;

public class NdEvaluationException extends RuntimeException {
    public NdEvaluationException() {
    }

    public NdEvaluationException(String message) {
        super(message);
    }

    public NdEvaluationException(Throwable cause) {
        super(cause);
    }

    public com.quarilix.engines.rules.NdSourcePosition getSourcePosition() {
        return null;
    }

    public String getStackTraceString() {
        return null;
    }
}
